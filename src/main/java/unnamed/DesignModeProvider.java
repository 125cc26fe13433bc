package unnamed;

/** A screen that gives its sheets the design mode to style themselves with. */
public interface DesignModeProvider {
    DesignMode getDesignMode();
}
