/* Stand-in for the phone's GPS (JSR-179 javax.microedition.location), see LocationProvider. */
package javax.microedition.location;

/** Selection criteria; the stand-in has one provider and ignores them. */
public class Criteria {
}
