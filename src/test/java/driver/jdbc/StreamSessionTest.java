/*
 * Checks that the Runnable returned by StreamSession.open hands what was written to the session's
 * writer to the handler as a request, and makes the handler's reply readable from the session's
 * reader. A run with nothing written does not call the handler.
 */
package driver.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.io.UncheckedIOException;
import org.junit.jupiter.api.Test;

class StreamSessionTest {

  @Test
  void pumpHandsTheRequestToTheHandlerAndItsReplyBack() throws IOException {
    int[] calls = {0};
    StreamSession session = new StreamSession((request, reply) -> {
      calls[0]++;
      try {
        reply.writeInt(request.readInt() + request.readInt());
        reply.writeString("suma");
      } catch (IOException ex) {
        throw new UncheckedIOException(ex);
      }
    });
    Runnable pump = session.open();
    pump.run();
    assertEquals(0, calls[0]);
    session.getWriter().writeInt(40);
    session.getWriter().writeInt(2);
    pump.run();
    assertEquals(1, calls[0]);
    // The two ints of the request, 40 and 2, come back as their sum 42, followed by the string and
    // nothing more.
    assertEquals(42, session.getReader().readInt());
    assertEquals("suma", session.getReader().readString());
    assertFalse(session.getReader().hasRemaining());
  }
}
