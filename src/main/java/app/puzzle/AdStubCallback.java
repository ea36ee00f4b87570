package app.puzzle;

/**
 * Empty overrides, like AdStubListener, so every event is ignored.
 */
public final class AdStubCallback extends c.e.b.d.a.z.c_2 {

    @Override
    public void a() {

    }

    @Override
    public void a(int i) {

    }
}
