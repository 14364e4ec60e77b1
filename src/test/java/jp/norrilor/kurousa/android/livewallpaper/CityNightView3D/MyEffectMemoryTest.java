/*
 * Compares MyEffect's memory readers with /proc/meminfo read directly, so it runs only where that
 * file exists. SystemInfo holds the values each reader leaves behind, and the tests show which
 * fields each reader fills: the total is read again by init and then kept as set, and the three
 * available-memory readers sum fewer fields each time.
 */
package jp.norrilor.kurousa.android.livewallpaper.CityNightView3D;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The memory helpers against this machine's /proc/meminfo, in bytes.
 */
public class MyEffectMemoryTest {

    private static long meminfo(String label) throws IOException {
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            if (line.startsWith(label + ":")) {
                // All non-digits are stripped, so "MemTotal:  8000000 kB" gives 8000000, times
                // 1024 for bytes.
                return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
            }
        }
        throw new AssertionError(label);
    }

    @Test
    public void totalIsReadAgainAfterInitAndThenKept() throws IOException {
        // The test expects init to read the total again despite the 5, while the 7 set afterwards
        // comes back as is.
        SystemInfo.mRAMTotal = 5;
        new MyEffect().init(new DataManager3D(null), new SettingInfo());
        assertEquals(meminfo("MemTotal"), MyEffect.readTotalMem());
        SystemInfo.mRAMTotal = 7;
        assertEquals(7, MyEffect.readTotalMem());
    }

    @Test
    public void availableMemorySumsTheFieldsThatEachHelperReads() throws IOException {
        long avail = MyEffect.readAvailMem();
        assertEquals(SystemInfo.mRAMFree + SystemInfo.mRAMBuffers + SystemInfo.mRAMCached, avail);
        // The tolerances allow for memory changing between the reader's pass and this one.
        assertEquals(meminfo("Buffers"), SystemInfo.mRAMBuffers, meminfo("Buffers") / 10.0 + 1024 * 1024);
        assertEquals(meminfo("Cached"), SystemInfo.mRAMCached, meminfo("Cached") / 10.0);

        // readAvailMem2 must leave mRAMBuffers at 3 and add only free and cached.
        SystemInfo.mRAMBuffers = 3;
        long freeAndCached = MyEffect.readAvailMem2();
        assertEquals(SystemInfo.mRAMFree + SystemInfo.mRAMCached, freeAndCached);
        assertEquals(3, SystemInfo.mRAMBuffers);
        long free = MyEffect.readAvailMem3();
        assertEquals(SystemInfo.mRAMFree, free);
        assertEquals(meminfo("MemFree"), free, meminfo("MemTotal") / 20.0);
        assertTrue(free > 0);
    }
}
