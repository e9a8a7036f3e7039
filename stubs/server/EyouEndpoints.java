// Part of the stand-in server (see StubServer): the Eyou SDK's endpoints (issue 4 adds them).
package server;

public class EyouEndpoints {

    private final StubServer server;

    public EyouEndpoints(StubServer server) {
        this.server = server;
    }
}
