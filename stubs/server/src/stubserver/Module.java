package stubserver;

/** One part of the replacement backend; registers its endpoints and pages. */
public interface Module {
    void register(Router r);
}
