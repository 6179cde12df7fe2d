/*
 * Checks VCFGenerator end to end. One test calls main in-process with population, individual and
 * variant counts plus an output prefix, then checks the .vcf, .sample and .time files it writes.
 * The failure tests launch the class in a child JVM and expect exit status 255, capturing its
 * printed output in a file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VCFGeneratorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void generatesVcfSampleAndTimeFiles() throws Exception {
        String out = new File(tmp.getRoot(), "sim").getPath();
        // Asks for 3 populations, 5 individuals and 4 variants; main appends each file extension
        // to the prefix.
        VCFGenerator.main(new String[] {"3", "5", "4", out});

        List<String> vcf = Files.readAllLines(Paths.get(out + ".vcf"));
        assertEquals("#CHROM\tPOS\tID\tREF\tALT\tQUAL\tFILTER\tINFO\tFORMAT\tind0\tind1\tind2\tind3\tind4",
                vcf.get(0));
        // One header line plus one line per variant: 1 + 4 = 5.
        assertEquals(5, vcf.size());
        for (int i = 0; i < 4; i++) {
            String[] cols = vcf.get(i + 1).split("\t");
            // Nine fixed columns plus one genotype per individual: 9 + 5 = 14.
            assertEquals(14, cols.length);
            // POS and ID follow the zero-based variant index, so the third row (i=2) has POS 2 and
            // ID rs2.
            assertEquals(Arrays.asList("1", String.valueOf(i), "rs" + i, "0", "1", ".", ".", "PR", "GT"),
                    Arrays.asList(cols).subList(0, 9));
            for (int j = 9; j < 14; j++) {
                assertTrue(cols[j], cols[j].matches("[01]\\|[01]"));
            }
        }

        List<String> sample = Files.readAllLines(Paths.get(out + ".sample"));
        assertEquals(5, sample.size());
        for (int i = 0; i < 5; i++) {
            // Each individual is assigned to one of the three populations.
            assertTrue(sample.get(i), sample.get(i).matches("ind" + i + "\tpop[012]"));
        }

        // One line per population pair: three populations give 3 pairs.
        assertEquals(Arrays.asList("pop0\tpop1\t1000", "pop0\tpop2\t1000", "pop1\tpop2\t1000"),
                Files.readAllLines(Paths.get(out + ".time")));
    }

    @Test
    public void exitsWithFailureWhenAFileCannotBeWritten() throws Exception {
        // The "missing" directory is never created, so writing the output fails.
        String out = new File(tmp.getRoot(), "missing/sim").getPath();
        assertEquals(255, run(tmp.newFile("error.txt"), "3", "5", "4", out));
    }

    @Test
    public void printsUsageAndExitsWithTooFewArguments() throws Exception {
        File output = tmp.newFile("usage.txt");
        assertEquals(255, run(output, "2", "4"));
        assertEquals(Arrays.asList("java -jar VCFGenerator.jar <population num> <individual num> <variant num> <out>"),
                Files.readAllLines(output.toPath()));
    }

    /**
     * Runs compiled classes from target/classes relative to the working directory, merges stderr
     * into the file, and returns the exit status.
     */
    private static int run(File output, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp", "target/classes",
                "VCFGenerator"));
        command.addAll(Arrays.asList(args));
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start().waitFor();
    }
}
