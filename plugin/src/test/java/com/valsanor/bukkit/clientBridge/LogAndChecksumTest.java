/*
 * Exercises the plug-in's log buffer and file checksums. Entries stay in memory until the buffer
 * passes logBuffer entries; then LOG.html is written in the plug-in folder and the buffer empties.
 * The tests clear the shared buffer first and put logBuffer back to 100 afterwards.
 */
package com.valsanor.bukkit.clientBridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogAndChecksumTest {
	@TempDir
	static File root;

	@BeforeAll
	static void start() throws Exception {
		new LoadedServer(root);
	}

	@Test
	void entryPastTheBufferWritesTheLogPageAndEmptiesTheBuffer() throws Exception {
		File log = new File(root, "plugins/CustomGUIBridge/LOG.html");
		ValsanorUtils.HTML.clear();
		ValsanorUtils.warn("a < b & c > d");
		ValsanorUtils.error("broken");
		// Clearing first makes the count exact: 2 plus 98 entries fill the buffer to exactly 100
		// without writing the page.
		for (int i = 2; i < 100; i++) ValsanorUtils.info("entry " + i);
		assertEquals(100, ValsanorUtils.HTML.size());
		assertFalse(log.exists());

		// The 101st entry goes past the buffer and triggers the write.
		ValsanorUtils.info("entry 100");
		assertTrue(ValsanorUtils.HTML.isEmpty());
		String page = Files.readString(log.toPath());
		// Entry text is HTML-escaped, and each level gets its own cell class, in logging order.
		assertTrue(page.contains("<table border='0px' class='log'><tr><td class=\"warning\">a &lt; b &amp; c &gt; d</td></tr>"
				+ "<tr><td class=\"error\">broken</td></tr><tr><td class=\"info\">entry 2</td></tr>"), page);
		assertTrue(page.contains("<tr><td class=\"info\">entry 100</td></tr></table>"), page);
		// Each entry also carries a call trace, keyed by position, naming the logging method and
		// then its caller.
		assertTrue(Pattern.compile("\"0\":'[^']*ValsanorUtils\\.warn:[^']*LogAndChecksumTest\\.entryPast").matcher(page).find(), page);
		assertTrue(Pattern.compile("\"1\":'[^']*ValsanorUtils\\.error:").matcher(page).find(), page);
	}

	@Test
	void entriesLoggedFromChatThreadsAtOnceAreAllKept() throws Exception {
		ValsanorUtils.HTML.clear();
		// A buffer of 20000 matches the 4 × 5000 entries, so no write empties it, and any lost
		// concurrent add shows as a smaller count.
		ValsanorUtils.logBuffer = 20000;
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> { for (int i = 0; i < 5000; i++) ValsanorUtils.info("chat"); });
			threads[t].start();
		}
		for (Thread thread : threads) thread.join();
		int kept = ValsanorUtils.HTML.size();
		ValsanorUtils.HTML.clear();
		// Restored before asserting, so a failure does not leave the large buffer for other tests.
		ValsanorUtils.logBuffer = 100;
		assertEquals(20000, kept);
	}

	@Test
	void checksumsAreLowercaseHexAndVerifyNeedsBoth() throws Exception {
		File file = new File(root, "hello.txt");
		Files.writeString(file.toPath(), "hello");
		// Expected lowercase hex digests of the file's contents.
		String md5 = "5d41402abc4b2a76b9719d911017c592";
		String sha1 = "aaf4c61ddcc5e8a2dabede0f3b482cd9aea9434d";
		assertEquals(md5, ValsanorUtils.getMD5Checksum(file.getPath()));
		assertEquals(sha1, ValsanorUtils.getChecksum(file, "SHA1"));
		assertTrue(ValsanorUtils.verifyFile(file, md5, sha1));
		// Changing one digest makes verification fail even though the MD5 still matches.
		assertFalse(ValsanorUtils.verifyFile(file, md5, sha1.replace('a', 'b')));
	}
}
