package app.status;

/**
 * A named status value.
 */
public final class Status 
{
    //<editor-fold desc="Public Members">

    /**
     * The name of this status.
     */
    public final String value;

    //</editor-fold>
    
    //<editor-fold desc="Static Members">

    /**
     * Status used when the actual value is unknown.
     */
    public static final Status UNKNOWN = new Status("UNKNOWN");

    //</editor-fold>

    //<editor-fold desc="Public Constructors">

    /**
     * Creates a new {@link Status} instance.
     * @param value The name of the status.
     */
    public Status(String value)
    {
        // No null check, so value may be null and toString then returns null.
        this.value = value;
    }

    //</editor-fold>

    //<editor-fold desc="Object Overrides">

    /**
     * Returns the name assigned to the current {@link Status} instance.
     */
    @Override
    public final String toString() 
    {
        // equals is not overridden, so two instances with the same name are not equal.
        return value;
    }

    //</editor-fold>
}
