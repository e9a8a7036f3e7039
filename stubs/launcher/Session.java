// Part of the launcher: the session that runs inside Robolectric's sandbox (see Launcher).
package launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class Session {

    @Test
    public void run() throws Exception {
        AppDriver app = AppDriver.launch();
        System.out.print(app.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            String command = words[0];
            String rest = words.length > 1 ? line.trim().split("\\s+", 2)[1] : "";
            try {
                if (command.equals("quit")) {
                    return;
                } else if (command.equals("click") && words.length > 1) {
                    if (!app.click(rest)) {
                        System.out.println("no view named " + rest + " on this screen");
                    }
                } else if (command.equals("type") && words.length > 1) {
                    if (!app.type(words[1], words.length > 2 ? words[2] : "")) {
                        System.out.println("no text field named " + words[1] + " on this screen");
                    }
                } else if (command.equals("js") && words.length > 1) {
                    String[] args = words.length > 2 ? words[2].split("\\s+") : new String[0];
                    if (!app.js(words[1], args)) {
                        System.out.println("no page with valrovanJS." + words[1] + " on this screen");
                    }
                } else if ((command.equals("tap") || command.equals("swipe")) && words.length > 1) {
                    if (!app.notification(rest, command.equals("tap"))) {
                        System.out.println("no notification titled " + rest);
                    }
                } else if (command.equals("back")) {
                    app.back();
                } else if (command.equals("wait") && words.length > 1) {
                    app.run(Long.parseLong(words[1]));
                } else if (!command.isEmpty()) {
                    System.out.println("commands: click NAME | type NAME TEXT | js METHOD ARGS | tap TITLE | swipe TITLE | back | wait MS | quit");
                    continue;
                }
                app.run(300);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.print(app.screen());
        }
    }
}
