package app.drawing;

/**
 * Stateless listener that ignores completed tasks; share instance rather than allocating new ones.
 */
public final class EmptyCompleteListener implements q.c.b.c.a.h.a {
    public static final EmptyCompleteListener instance = new EmptyCompleteListener();

    @Override // q.c.b.c.a.h.a
    public final void a(q.c.b.c.a.h.r_2 task) {
        r.n.b.f.e(task, "it");
    }
}
