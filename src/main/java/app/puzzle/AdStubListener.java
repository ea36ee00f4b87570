package app.puzzle;

/**
 * Both overrides are empty, so every event it receives is ignored.
 */
public final class AdStubListener extends c.e.b.d.a.z.c_2 {

    @Override
    public void a() {

    }

    @Override
    public void a(int i) {

    }
}
