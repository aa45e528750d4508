package app.trade2;

public class BaseEntity extends BaseObject
{
    public BaseEntity()
    {
        super.init();
    }

    /**
     * Final and empty, so subclasses cannot add per-step behaviour.
     */
    public final void step()
    {
    }

    public String toString()
    {
        return "";
    }
}
