package app.base;

/**
 * Holds only the nested Marker interface, with no state or behaviour.
 */
public class Base 
{
    //<editor-fold desc="Public Interfaces">

    /**
     * Empty marker interface.
     */
    public interface Marker {}

    //</editor-fold>
}
