/*
 * Each test drives the launcher or the settings through Robolectric and checks the screen it hands
 * over to. Here the only start-up endpoint is a bare loopback socket that reads one request line
 * and then closes without ever answering, so the start is made to fail and the waiting screen must
 * fall back to SystemSetActivity.
 */
package qualemex.viewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ListView;

import meldalix.control.WaitControl;

/** The launcher: the waiting screen asks for the start-up XML; a failed start opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void failedStartOpensSettings() throws Exception {
        AppTestSupport.freshInstall("http://127.0.0.1:8088/v2cnservice?");
        // The socket is bound to loopback with a backlog of 1 before the activity is built, so the
        // start-up request finds a listener rather than a refused connection.
        ServerSocket server = new ServerSocket(8889, 1, InetAddress.getByName("127.0.0.1"));
        WaitingActivity waiting = Robolectric.buildActivity(WaitingActivity.class).setup().get();
        assertNotNull((WaitControl) waiting.findViewById(R.id.mywait));

        // accept blocks until WaitingActivity sends its start-up POST; closing the client without
        // writing a response is what makes the start fail.
        try (Socket client = server.accept()) {
            String requestLine = new BufferedReader(new InputStreamReader(client.getInputStream())).readLine();
            assertEquals("POST /v2authctrl HTTP/1.1", requestLine);
        }
        server.close();
        Intent next = AppTestSupport.nextStarted(waiting);
        assertEquals(SystemSetActivity.class.getName(), next.getComponent().getClassName());
        // Finishing is awaited rather than asserted at once, since the waiting screen may finish
        // after the settings intent is recorded.
        assertTrue(HomeQuotesTest.waitFor(waiting::isFinishing, finishing -> finishing));

        SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class, next).setup().get();
        assertNotNull((ListView) settings.findViewById(R.id.viewSet_catalog));
    }
}
