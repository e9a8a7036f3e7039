// The launcher (stands in for a device): starts the stand-in server, points the app at it through
// the setting valrovan.server, and runs the app under Robolectric from its launcher activity.
// It prints each screen and reads one command a line from standard input:
//   click NAME | type NAME TEXT | js METHOD ARGS... | tap TITLE | swipe TITLE | back | wait MS | quit
// (NAME is a view's name as printed: its id name, android:NAME for the system's ids, else its
// text or image; NAME[i] picks the i-th of that name; js calls the page's valrovanJS; tap and
// swipe take a notification by its title).
package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.StubServer;

public class Launcher {

    public static void main(String[] args) throws Exception {
        if (System.getProperty("valrovan.server") == null) {
            StubServer.shared();
        }
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
