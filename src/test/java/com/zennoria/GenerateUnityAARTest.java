/*
 * Runs GenerateUnityAAR's main in a separate JVM against a fake library archive and checks what it
 * leaves behind. The archive holds a manifest and three jars whose contents are just their own
 * names. After the run, the nested libs jars must be gone, the top-level classes.jar kept and the
 * manifest copied unchanged. app2.aar must also be byte-identical to the stripped archive.
 */
package com.zennoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennoria.util.GenerateUnityAAR;

import net.lingala.zip4j.core.ZipFile;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class GenerateUnityAARTest {

    /**
     * Target folder prefix; the test looks for the copies under the temp project joined with this
     * string.
     */
    private static final String UNITY = "D:\\rush2_7\\irushmainplus\\JX_iRushMain\\Assets\\Plugins\\Android\\";

    @Test
    public void stripsUnitysClassesAndZip4jAndCopiesTheArchiveAndManifest() throws Exception {
        File project = Files.createTempDirectory("aar").toFile();
        File aar = new File(project, "build/outputs/aar/app-debug.aar");
        aar.getParentFile().mkdirs();
        String manifest = "<manifest package=\"com.zennoria\" />";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(aar))) {
            for (String name : new String[] {"AndroidManifest.xml", "classes.jar", "libs/classes.jar", "libs/zip4j_1.3.2.jar"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write((name.equals("AndroidManifest.xml") ? manifest : name).getBytes(StandardCharsets.UTF_8));
            }
        }

        // The child's classpath is built from the places GenerateUnityAAR and zip4j's ZipFile were
        // loaded from, so the child runs the same builds as the test.
        String classpath = new File(GenerateUnityAAR.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                + File.pathSeparator
                + new File(ZipFile.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The working directory is the temp project, so relative paths such as build/outputs/aar
        // resolve inside it. inheritIO shows the child's output, and an exit code of 0 is
        // required.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", classpath, GenerateUnityAAR.class.getName()).directory(project).inheritIO().start();
        assertEquals(0, process.waitFor());

        List<String> left = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar.toPath()))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                left.add(entry.getName());
            }
        }
        assertFalse(left.contains("libs/classes.jar"));
        assertFalse(left.contains("libs/zip4j_1.3.2.jar"));
        assertTrue(left.contains("classes.jar"));
        File copiedManifest = new File(project, UNITY + "AndroidManifest.xml");
        assertEquals(manifest, new String(Files.readAllBytes(copiedManifest.toPath()), StandardCharsets.UTF_8));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(aar.toPath()),
                Files.readAllBytes(new File(project, UNITY + "app2.aar").toPath())));
    }
}
