/*
 * Connects a SocketServiceImpl first to a listening local port, then, after cancel, to a port that
 * refuses connections, each time with its own Callable. Callable puts connect successes and caught
 * exceptions into a blocking queue, which the test polls with timeouts. The test passes when the
 * second callback gets an event and the first gets nothing more within one second.
 */
package com.zalbera.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalbera.service.net.socket.core.SocketServiceException;
import com.zalbera.service.net.socket.core.SocketServiceImpl;
import com.zalbera.service.net.socket.entity.SocketParameterHolder;
import com.zalbera.service.net.socket.interfaces.ISocketCallable;
import com.zalbera.service.net.socket.interfaces.ISocketConnectCallable;
import com.zalbera.service.net.socket.interfaces.ISocketSession;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A socket connection's failure is told to that connection's callback and to no earlier one. */
@RunWith(RobolectricTestRunner.class)
public class SocketServiceTest {

    /**
     * The queue lets the test thread wait for events that the service reports on its own threads.
     */
    private static class Callable implements ISocketCallable {
        final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

        @Override
        public void setSocketParameter(SocketParameterHolder socketParameterHolder) {
        }

        @Override
        public void onConnectSuccess() {
            events.add("connected");
        }

        @Override
        public void dataReceived(ISocketSession session, DataInputStream inputStream) {
        }

        @Override
        public void exceptionCaught(ISocketSession session, SocketServiceException e) {
            events.add(e);
        }
    }

    @Test
    public void aFailedConnectIsToldToItsOwnCallback() throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // Binding port 0 and closing again gives a port that was just free, so a connect to it is
        // expected to be refused.
        ServerSocket closed = new ServerSocket(0, 1, local);
        int refusingPort = closed.getLocalPort();
        closed.close();
        try (ServerSocket listening = new ServerSocket(0, 1, local)) {
            SocketServiceImpl service = new SocketServiceImpl();
            Callable first = new Callable();
            Callable second = new Callable();
            service.connect("127.0.0.1", listening.getLocalPort(), first);
            // Accepting and closing at once lets the client's connect complete. The first callback
            // should then report connected.
            listening.accept().close();
            assertEquals("connected", first.events.poll(10, TimeUnit.SECONDS));
            // The first connection is cancelled before the second starts, so the last check
            // requires that the second failure is not reported to first.
            service.cancel();
            // The cast selects the connect overload that takes an ISocketConnectCallable.
            service.connect("127.0.0.1", refusingPort, (ISocketConnectCallable) second);
            // Any event satisfies this check. For the refusing port, the one expected is an
            // exception passed to exceptionCaught.
            assertNotNull(second.events.poll(10, TimeUnit.SECONDS));
            // first must stay silent for one second, so an event arriving later than that would
            // not be seen by this check.
            assertNull(first.events.poll(1, TimeUnit.SECONDS));
        }
    }
}
