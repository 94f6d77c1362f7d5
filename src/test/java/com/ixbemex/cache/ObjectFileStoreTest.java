/*
 * Checks the ObjectFileStore round trip at one path under a JUnit temporary folder: a read before
 * any write gives null, a write reads back with its state, a later write of another type replaces
 * it, and after deleteObject reads give null again.
 */
package com.ixbemex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixbemex.entity.Member;

public class ObjectFileStoreTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void objectsSurviveAWriteAndReadUntilDeleted() {
        // The test creates none of the nested parent directories before the first write.
        String path = new File(dir.getRoot(), "aidaijia/sj/cache/data/member").getPath();
        assertNull(ObjectFileStore.readObject(path));

        Member member = new Member();
        member.setJobNumber("D1001");
        ObjectFileStore.writeObject(path, member);
        assertEquals("D1001", ((Member) ObjectFileStore.readObject(path)).getJobNumber());

        ArrayList<Long> list = new ArrayList<Long>();
        list.add(5L);
        ObjectFileStore.writeObject(path, list);
        assertEquals(list, ObjectFileStore.readObject(path));

        ObjectFileStore.deleteObject(path);
        assertNull(ObjectFileStore.readObject(path));
    }
}
