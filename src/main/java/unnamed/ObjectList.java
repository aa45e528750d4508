package unnamed;

import java.util.Vector;

// The lists of objects in the world.
public final class ObjectList extends Vector {
}
