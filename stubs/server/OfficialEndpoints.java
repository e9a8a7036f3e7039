// Part of the stand-in server (see StubServer): the official SDK's endpoints (issues 6 and 7 adds them).
package server;

public class OfficialEndpoints {

    private final StubServer server;

    public OfficialEndpoints(StubServer server) {
        this.server = server;
    }
}
