/*
 * Runnable that, when run, passes its stored host to y.access$100.
 */
package com.facebook.b;

class z
    implements Runnable
{

    z(y host)
    {
        a = host;
    }

    @Override
    public void run()
    {
        y.access$100(a);
    }

    final y a;
}
