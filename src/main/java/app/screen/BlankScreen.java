/*
 * A screen whose text form is the empty string; loading the class registers it with Static under
 * id 24 and then runs initStatics, and clears has nothing to reset.
 */
package app.screen;

public final class BlankScreen extends ScreenBase {

    public final String toString() {
        return "";
    }

    static {
        Static.regClass(24);
        initStatics();
    }

	public static void initStatics() {
		int classIds[] = {
				0, 1, 1, 72, 72, 27, 27
			};
			int setIds[] = {
				0, 9, 9, 10, 10, 11, 11
			};
			int genderFlags[] = {
				0, 0, 1, 0, 1, 0, 1
			};
			int iconIds[] = {
				0, 94, 114, 99, 109, 105, 119
			};
			int headIds[] = {
				-1, 40, 49, 58, 67, 76, 85
			};
			int bodyIds[] = {
				-1, 41, 50, 59, 68, 77, 86
			};
			int legIds[] = {
				-1, 42, 51, 60, 69, 78, 87
			};
		}

	public static void clears() {
	}
}
