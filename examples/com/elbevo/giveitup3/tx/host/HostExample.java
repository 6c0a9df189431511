package com.elbevo.giveitup3.tx.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

import servers.StubServers;

/**
 * The start: starts the stand-in servers, launches PayDemoApplication and MainActivity under
 * Robolectric, then runs a script of the engine's calls and the user's actions, one a line
 * (-Dscript=FILE, or - for standard input; the words are in the README), and prints what the game
 * and the user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    public static void main(String[] args) throws Exception {
        // Set before the servers start in this JVM.
        System.setProperty("stub.servers.echo", "true");
        StubServers.start();
        org.junit.runner.Result r = JUnitCore.runClasses(HostExample.class);
        for (Failure f : r.getFailures()) {
            System.out.println("FAILED " + f.getTrace());
        }
        // Exit code 0 only when the test passed; System.exit also ends threads the servers leave
        // running.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host(true);
        host.launch();
        // Without -Dscript, the script is read from standard input.
        String script = System.getProperty("script", "-");
        try (BufferedReader in = new BufferedReader(script.equals("-")
                ? new InputStreamReader(System.in) : new FileReader(script))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    host.step(line);
                } catch (Exception e) {
                    System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
                }
                // Runs after every line, failed ones too, so what the app does next is still
                // reported.
                host.settle();
            }
        }
    }
}
