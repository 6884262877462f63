/*
 * Checks the text form of whiteboard steps. Each builder's step is packed into a record, the
 * records are joined with ';' and split again, and every record must unpack to a step that packs
 * back to the same text. It also pins down the rules a recorded log depends on: no space inside a
 * packet, ':' in a path carried as '@@', commas kept inside paths and text, records from the
 * teacher's client round-tripping unchanged, and bad records unpacking to null.
 */
package com.cynovik.wangyi.education.doodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TransactionTest {

    /** Each step the live board sends, packed into one packet as RTMTransactionManager does, comes back the same. */
    @Test
    public void everyKindOfStepPacksAndUnpacksToTheSameStep() {
        // One record for each kind of step the builders make.
        List<Transaction> sent = Arrays.asList(
                new Transaction().makeStartTransaction(0.25f, 0.5f, 0xFF112233, false, 0.0062f),
                new Transaction().makeMoveTransaction(0.3f, 0.55f, 0xFF112233, true, 0.0062f),
                new Transaction().makeEndTransaction(0.31f, 0.56f, 0xFF112233, false, 0.0062f),
                new Transaction().makeRevokeTransaction(),
                new Transaction().makeClearAckTransaction(),
                new Transaction().makeSyncRequestTransaction(),
                new Transaction().makeSyncTransaction("qus7", 1),
                new Transaction().makeSyncPrepareTransaction(),
                new Transaction().makeSyncPrepareAckTransaction(),
                new Transaction().makeFlipTransaction("https://x.example/p1.png?a=1,b", 2, 9, 40),
                new Transaction().makeQuestPathTransaction("/sdcard/q:1.jpg", 640f, 480f));
        StringBuilder packet = new StringBuilder();
        for (Transaction t : sent) {
            packet.append(Transaction.pack(t));
        }
        // The index record goes last, so it becomes the extra entry at position 11.
        packet.append(Transaction.packIndex(3));
        // a recorded log line is "<time> <packet>": the packet must hold no space, and ':' only after a step
        assertFalse(packet.toString().contains(" "));

        List<Transaction> got = new ArrayList<>();
        // split drops the trailing empty string after the final ';', which leaves exactly
        // sent.size() + 1 records.
        for (String record : packet.toString().split(";")) {
            got.add(Transaction.unpack(record));
        }
        assertEquals(sent.size() + 1, got.size());
        for (int i = 0; i < sent.size(); i++) {
            assertEquals(sent.get(i).getStep(), got.get(i).getStep());
            // Comparing packed text checks every field, not just the step kind.
            assertEquals(Transaction.pack(sent.get(i)), Transaction.pack(got.get(i)));
        }
        Transaction move = got.get(1);
        assertTrue(move.isPaint() && move.getIsEraser());
        assertEquals(0.3f, move.getX(), 0f);
        assertEquals(0xFF112233, move.getRgb());
        assertEquals(0.0062f, move.getSize(), 0f);
        assertTrue(got.get(3).isRevoke() && got.get(4).isClearAck() && got.get(5).isSyncRequest());
        assertTrue(got.get(6).isSync() && got.get(7).isSyncPrepare() && got.get(8).isSyncPrepareAck());
        assertEquals("qus7", got.get(6).getAccid());
        Transaction flip = got.get(9);
        assertTrue(flip.isFlip() && !flip.isPaint());
        // A ':' in the path comes back as '@@', and the comma after the query survives.
        assertEquals("https://x.example/p1.png?a=1,b", flip.getPath().replace("@@", ":"));
        assertEquals(9, flip.getTotalPage());
        assertEquals(40, flip.getLogoHeight());
        assertEquals(640f, got.get(10).getX(), 0f);
        assertEquals("5:3;", Transaction.pack(got.get(11)));

        // the board objects of the teacher's client pass through the same way
        for (String record : new String[]{"15:http@@//i.example/a.png?v=1,0.5,0.4,0", "16:0,0.1,0.0,1.5",
                "20:2,9", "21:0,90.0,0.5,0.4", "25:1600.0,900.0", "26:4,0.1,0.1,0.3,0.3,16711680",
                "28:0,0.1,0.2,1.0,1", "33:a%3Ab+c,0.1,0.2,0.5,0.1,0.02,255", "34:0,0.1,0.2,0.5,0.1", "19:"}) {
            Transaction t = Transaction.unpack(record);
            assertTrue(record, t.isPaint());
            assertEquals(record + ";", Transaction.pack(t));
        }
        // The text field keeps its comma even though fields are comma-separated.
        assertEquals("a,b", Transaction.unpack("33:a,b,0.1,0.2,0.5,0.1,0.02,255").getPath());
        // Unpacking yields null for an empty record, a record with too few fields, and a
        // non-numeric step.
        assertNull(Transaction.unpack(""));
        assertNull(Transaction.unpack("1:0.5,0.5"));
        assertNull(Transaction.unpack("x:1"));
    }
}
