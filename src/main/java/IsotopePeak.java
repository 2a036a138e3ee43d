/**
 * Holds one peak's mass and abundance, which the applet prints per peak.
 */
class IsotopePeak {
    public double mass, abundance;
}
