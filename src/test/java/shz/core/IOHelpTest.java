package shz.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IOHelpTest {
    @TempDir
    File tmp;

    @Test
    void closeAndReadRules() {
        final AtomicInteger closed = new AtomicInteger();
        IOHelp.close(null, () -> {
            throw new IOException("x");
        }, closed::incrementAndGet);
        assertEquals(1, closed.get());

        assertNull(IOHelp.read((InputStream) null));
        final boolean[] isClosed = {false};
        ByteArrayInputStream is = new ByteArrayInputStream("abc".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public void close() {
                isClosed[0] = true;
            }
        };
        assertArrayEquals("abc".getBytes(StandardCharsets.UTF_8), IOHelp.read(is));
        assertTrue(isClosed[0]);

        assertEquals("a\r\nb\n", IOHelp.read(new StringReader("a\r\nb\n")));
    }

    @Test
    void fileRules() throws Exception {
        File f = new File(tmp, "x/y/z.txt");
        FileHelp.writeChars(f, "é長".toCharArray());
        assertArrayEquals("é長".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(f.toPath()));
        FileHelp.writeChars(f, "ok".toCharArray());
        assertEquals("ok", FileHelp.readString(f));

        FileHelp.deleteFile(new File(tmp, "x"));
        assertFalse(new File(tmp, "x").exists());
        FileHelp.deleteFile(new File(tmp, "absent"));

        File sp = new File(tmp, "a b");
        assertEquals(sp, FileHelp.fromUrl(sp.toURI().toURL()));
        assertNull(FileHelp.fromUrl((URL) null));
        assertTrue(new File(FileHelp.fromCls(IOHelp.class), "shz/core/IOHelp.class").isFile());
    }
}
