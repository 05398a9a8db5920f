/*
 * Prints a host code from SaferBase.getHostID for a version code. Two arguments supply the version
 * code and a path; any other count uses code "1" and an empty path.
 */
package com.gallarel;

import com.gallarel.core.sys.SaferBase;

public class Main {
    
    public Main(String ver, String path) {
        SaferBase sb = null;
        int cpu = 0;

        try {
            cpu = Runtime.getRuntime().availableProcessors();
            sb = new SaferBase( "" );

            // Code "3" adds the processor count and the path after '#' separators, "w" and "2" add
            // only the path, and other codes print the identifier alone; for example, "3" on 8
            // processors with path /opt prints the identifier followed by #8#/opt.
            if ( ver.equals( "3" ) ) {
                System.out.println( "ver = " + ver + ", CODE = " + sb.getHostID( ver ) + "#" + cpu + "#" + path );
            } else if ( ver.equals( "w" ) || ver.equals( "2" ) ) {
                System.out.println( "ver = " + ver + ", CODE = " + sb.getHostID( ver ) + "#" + path );
            } else {
                System.out.println( "ver = " + ver + ", CODE = " + sb.getHostID( ver ) );
            }

        } catch ( Exception error ) {
            // Failures are printed to standard output, not rethrown, so main returns without an
            // exception.
            error.printStackTrace(System.out);
        } finally {
            if ( sb != null ) sb = null;
        }
    }

    public Main( ) {
        this( "1", "");
    }

    public static void main(String args[]) {
        if ( args.length == 2 ) {
            new Main( args[0], args[1]);
        } else {
            new Main();
        }
    }
}
