/*
 * Robolectric tests of SocketUtil's push-socket frames. buildPackageData encodes one frame;
 * parsePackageData decodes a read into a list of responses; parsePackageData_bak decodes one frame
 * from a fixed-size buffer. parsePackageData keeps the bytes of an unfinished frame in the static
 * SocketUtil.lastDataBuffer between calls. For that reason each test starts with it cleared, and
 * the split tests feed the pieces in their original order.
 */
package com.ixbemex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixbemex.pojo.SocketResponse;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The push socket's frame: [0xFF][cmd][body length, int32 big-endian][UTF-8 body][2 trailer bytes]. */
@RunWith(RobolectricTestRunner.class)
public class SocketUtilTest {

    /**
     * The body holds non-ASCII characters, so its UTF-8 byte count is larger than its character
     * count; this is what the first test relies on.
     */
    private static final String NOTICE = "{\"MsgId\":7,\"MsgContent\":\"春节期间服务安排\"}";

    @Before
    public void clearBuffer() {
        // The static carry-over buffer would otherwise leak leftover bytes from one test into the
        // next.
        SocketUtil.lastDataBuffer = null;
    }

    private static byte[] concat(byte[]... parts) {
        // Sized as the sum of the part lengths, so array() returns exactly the joined bytes.
        ByteBuffer b = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] p : parts) {
            b.put(p);
        }
        return b.array();
    }

    @Test
    public void aSentFrameCountsTheBodyInUtf8Bytes() {
        byte[] body = NOTICE.getBytes(StandardCharsets.UTF_8);
        byte[] frame = SocketUtil.buildPackageData(NOTICE, (byte) 5);

        // 8 bytes of framing: one marker byte, one command byte, four length bytes and two trailer
        // bytes.
        assertEquals(8 + body.length, frame.length);
        assertEquals((byte) 0xFF, frame[0]);
        assertEquals(5, frame[1]);
        // Bytes 2 to 5 hold the body length; ByteBuffer reads big-endian by default.
        assertEquals(body.length, ByteBuffer.wrap(frame, 2, 4).getInt());
        assertArrayEquals(body, Arrays.copyOfRange(frame, 6, 6 + body.length));

        List<SocketResponse> back = SocketUtil.parsePackageData(frame);
        assertEquals(1, back.size());
        assertEquals(5, back.get(0).getCmd());
        assertEquals(NOTICE, back.get(0).getMessage());
    }

    @Test
    public void aReadIntoTheReusedBufferEndsWhereItsLengthSays() {
        // PushService reads every packet into the same 4096-byte buffer
        byte[] buffer = new byte[4096];
        byte[] longer = SocketUtil.buildPackageData("{\"MessageId\":\"M1\",\"Status\":0,\"Ucode\":\"A1001\"}", (byte) 1);
        // The shorter frame is written over the longer one, so stale bytes of the longer frame
        // remain after its end; only the length field shows where the second body stops.
        System.arraycopy(longer, 0, buffer, 0, longer.length);
        byte[] shorter = SocketUtil.buildPackageData("{\"MessageId\":\"M2\"}", (byte) 6);
        System.arraycopy(shorter, 0, buffer, 0, shorter.length);

        SocketResponse r = SocketUtil.parsePackageData_bak(buffer);
        assertEquals(6, r.getCmd());
        assertEquals("{\"MessageId\":\"M2\"}", r.getMessage());
    }

    @Test
    public void framesSplitOrJoinedAcrossReadsComeOutWhole() {
        byte[] first = SocketUtil.buildPackageData(NOTICE, (byte) 4);
        byte[] second = SocketUtil.buildPackageData("{\"MessageId\":\"M3\"}", (byte) 6);
        byte[] both = concat(first, second);
        // The header is 6 bytes, so the cut falls 3 bytes into the second frame's body.
        int cut = first.length + 9; // inside the second frame's body

        // The first read returns only the complete frame; the partial second frame waits in
        // lastDataBuffer.
        List<SocketResponse> read1 = SocketUtil.parsePackageData(Arrays.copyOfRange(both, 0, cut));
        assertEquals(1, read1.size());
        assertEquals(NOTICE, read1.get(0).getMessage());

        List<SocketResponse> read2 = SocketUtil.parsePackageData(Arrays.copyOfRange(both, cut, both.length));
        assertEquals(1, read2.size());
        assertEquals(6, read2.get(0).getCmd());
        assertEquals("{\"MessageId\":\"M3\"}", read2.get(0).getMessage());
    }

    @Test
    public void aSplitHeaderOrAShortLastPieceIsKeptForTheNextRead() {
        byte[] first = SocketUtil.buildPackageData(NOTICE, (byte) 4);
        byte[] second = SocketUtil.buildPackageData("{\"MessageId\":\"M4\"}", (byte) 6);
        byte[] both = concat(first, second);
        // inside the second frame's header; then before its two trailer bytes
        for (int cut : new int[] {first.length + 3, both.length - 2}) {
            // Each cut starts with an empty carry-over buffer, so the two cases stay independent.
            SocketUtil.lastDataBuffer = null;
            List<SocketResponse> read1 = SocketUtil.parsePackageData(Arrays.copyOfRange(both, 0, cut));
            List<SocketResponse> read2 = SocketUtil.parsePackageData(Arrays.copyOfRange(both, cut, both.length));
            assertEquals(1, read1.size());
            assertEquals("cut at " + cut, 1, read2.size());
            assertEquals("{\"MessageId\":\"M4\"}", read2.get(0).getMessage());
        }
    }
}
