/*
 * Holds one permission name as a constant, inlined where code references it.
 */
package pl.renretra.autolog;

public final class Manifest 
{
    public static final class permission 
    {
        public static final String MAPS_RECEIVE="pl.renretra.autolog.permission.MAPS_RECEIVE";
    }
}
