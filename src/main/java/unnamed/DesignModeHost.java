package unnamed;

/** A screen that tells its sheets which design (neutral or liquid glass) it shows. */
public interface DesignModeHost {
    DesignMode getDesignMode();
}
