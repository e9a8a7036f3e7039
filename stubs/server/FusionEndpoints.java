// Part of the stand-in server (see StubServer): the fusion SDK's endpoints (issue 5 adds them).
package server;

public class FusionEndpoints {

    private final StubServer server;

    public FusionEndpoints(StubServer server) {
        this.server = server;
    }
}
