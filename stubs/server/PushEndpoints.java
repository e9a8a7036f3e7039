// Part of the stand-in server (see StubServer): the push SDK's endpoints (issue 3 adds them).
package server;

public class PushEndpoints {

    private final StubServer server;

    public PushEndpoints(StubServer server) {
        this.server = server;
    }
}
