/*
 * Holds the one running auto-task and the settings the tasks read. start() stores a task and
 * starts a runner thread bound to it that calls tick() every 50 ms while running is true and task
 * is still that same object. reset() clears both, so a runner ends after its current tick and
 * sleep. load() fills the settings from SettingStore.
 */
package unnamed;

// The running auto-task and the settings.
public final class GameConfig implements Runnable {
    public static boolean running;
    public static BaseTask task;
    /**
     * The same default the trade form shows.
     */
    public static int maxOfferItems = 12;
    public static boolean csnEnabled;
    public static boolean pknEnabled;
    public static boolean useReviveItem = true;
    public static boolean skipSkills;
    public static Dialog dialog;
    /**
     * Time in ms of the last restock allowed by canRestock.
     */
    private static long lastRestock;

    // PK settings (PkSettingsForm); -1: not set
    public static int waitZone;
    public static int attackZone;
    public static int hlctLevel;
    public static int pkMapId = -1;
    public static int pkX = -1;
    public static int pkY = -1;
    public static int hd9xHour1 = -1;
    public static int hd9xMinute1 = -1;
    public static int hd9xHour2 = -1;
    public static int hd9xMinute2 = -1;
    public static long pkPercent;
    public static long mapQuality;
    public static boolean keepLevel;
    public static boolean autoHlct;
    public static boolean autoHd9x;
    public static boolean serverVietnam;

    /**
     * The task this runner serves; once task points elsewhere, the runner knows it has been
     * replaced.
     */
    private final BaseTask owner;

    private GameConfig(BaseTask owner) {
        this.owner = owner;
    }

    // reads the saved PK settings
    public static void load() {
        // The defaults decide when nothing is saved: svHD defaults to 1, so true; the others
        // default to -1, so false.
        serverVietnam = SettingStore.loadInt("svHD", 1) == 1;
        autoHd9x = SettingStore.loadInt("autoHD", -1) == 1;
        autoHlct = SettingStore.loadInt("autoHlct", -1) == 1;
        keepLevel = SettingStore.loadInt("keepLevel", -1) == 1;
        String data = SettingStore.loadString("chipAutopk", null);
        if (data != null) {
            // Twelve ';'-separated numbers in a fixed order; fewer fields throw
            // ArrayIndexOutOfBoundsException, a non-number throws NumberFormatException, and
            // neither is caught here.
            String[] v = GameUtil.splitString(data, ";");
            waitZone = Integer.parseInt(v[0]);
            attackZone = Integer.parseInt(v[1]);
            pkMapId = Integer.parseInt(v[2]);
            pkX = Integer.parseInt(v[3]);
            pkY = Integer.parseInt(v[4]);
            pkPercent = Long.parseLong(v[5]);
            hlctLevel = Integer.parseInt(v[6]);
            hd9xHour1 = Integer.parseInt(v[7]);
            hd9xMinute1 = Integer.parseInt(v[8]);
            mapQuality = Long.parseLong(v[9]);
            hd9xHour2 = Integer.parseInt(v[10]);
            hd9xMinute2 = Integer.parseInt(v[11]);
        }
    }

    // runs the task on its own thread until it is reset
    public static void start(BaseTask newTask) {
        reset();
        task = newTask;
        running = true;
        new Thread(new GameConfig(newTask)).start();
    }

    public void run() {
        // With start(A) then start(B), A's runner finds task equal to B and exits after its
        // current tick and sleep.
        while (running && task == owner) {
            try {
                owner.tick();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            sleep(50L);
        }
    }

    public static void sleep(long millis) {
        try {
            // An interrupt is swallowed, so the sleep may end early.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // stops the running task
    public static void reset() {
        running = false;
        task = null;
    }

    // the connection closes: the running task stops
    public static void stop() {
        reset();
    }

    public static boolean canRestock() {
        // At most once per 10 seconds: lastRestock starts at 0, so the first call passes; only a
        // successful call records the time.
        if (System.currentTimeMillis() - lastRestock < 10000L) {
            return false;
        }
        lastRestock = System.currentTimeMillis();
        return true;
    }

    public static void open(Dialog opened) {
        dialog = opened;
    }
}
