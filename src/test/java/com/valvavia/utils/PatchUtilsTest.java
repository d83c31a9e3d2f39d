package com.valvavia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatchUtilsTest {
	private static final File DATA = new File("src/test/resources/patch");

	@Test
	public void patchRebuildsTheNewFileAndRefusesABrokenPatch() throws Exception {
		// MenuView's static block loads libapkpatch, as in the app.
		Class.forName("com.android.haoyouduo.view.MenuView");
		File out = File.createTempFile("new", ".bin");
		assertEquals(0, PatchUtils.patch(new File(DATA, "old.bin").getPath(), out.getPath(),
				new File(DATA, "old-to-new.patch").getPath()));
		assertArrayEquals(Files.readAllBytes(new File(DATA, "new.bin").toPath()), Files.readAllBytes(out.toPath()));

		assertNotEquals(0, PatchUtils.patch(new File(DATA, "old.bin").getPath(), out.getPath(),
				new File(DATA, "new.bin").getPath()));
	}
}
