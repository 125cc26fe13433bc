package unnamed;

/** Design generation of a screen: plain Material, V2 with flat blur, or V2 with liquid glass. */
public enum DesignMode {
   V1_NEUTRAL,
   V2_BLUR,
   V2_LIQUID_GLASS
}
