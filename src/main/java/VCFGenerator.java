import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringJoiner;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Generates random simulated data: a VCF file, a sample file and a time file.
 *
 * note: in simulated data, REF is always '0' and ALT is always '1',
 * each genotype is built from the alleles 0 and 1.
 */
public class VCFGenerator {
    // to match the pattern in normal VCF file.
    private static final String IND_PREFIX = "ind";
    private static final String SNP_PREFIX = "rs";
    private static final String POP_PREFIX = "pop";

    // fixed time value written for every pair of populations.
    private static final int TIME = 1000;

    // alleles, currently, only support two alleles.
    // current, REF and ALT have only '0' and '1'.
    private static final char[] ALLELES = {'0', '1'};

    /**
     * The main function.
     *
     * @param args command line arguments.
     */
    public static void main(String[] args) {
        if (args.length < 4) {
            System.out.println("java -jar VCFGenerator.jar <population num> <individual num> <variant num> <out>");
            System.exit(-1);
        } else {
            int popNum = Integer.parseInt(args[0]);
            int indNum = Integer.parseInt(args[1]);
            int snpNum = Integer.parseInt(args[2]);

            // args[3] is a shared prefix; FileWriter overwrites any existing files with these
            // names.
            String vcfFileName = args[3] + ".vcf";
            String sampleFileName = args[3] + ".sample";
            String timeFileName = args[3] + ".time";

            if (!generateVCF(popNum, indNum, snpNum, vcfFileName, sampleFileName, timeFileName)) {
                System.exit(-1);
            }
        }
    }

    /**
     * Generate simulated data.
     *
     * @param popNum         population number.
     * @param indNum         individual number.
     * @param snpNum         SNP number.
     * @param vcfFileName    output to the VCF format datum.
     * @param sampleFileName output to the sample file.
     * @param timeFileName   output to the time file.
     * @return false if any of the files could not be written.
     */
    private static boolean generateVCF(int popNum, int indNum, int snpNum,
                                       String vcfFileName, String sampleFileName, String timeFileName) {
        /* generate VCF file. */
        StringJoiner vcfHeader = new StringJoiner("\t");

        // build the header of the VCF file
        vcfHeader.add("#CHROM").add("POS").add("ID").add("REF").add("ALT").add("QUAL").add("FILTER").add("INFO")
                .add("FORMAT");

        // add individual IDs to header
        for (int i = 0; i < indNum; i++) {
            // These IDs must match the names written to the sample file, since both use IND_PREFIX
            // with the same index.
            vcfHeader.add(IND_PREFIX + i);
        }

        boolean written = true;
        // Each file has its own try, so a failure on one file still lets the others be written.
        try {
            // output the VCF datum to the file.
            BufferedWriter bw = new BufferedWriter(new FileWriter(vcfFileName));
            bw.write(vcfHeader.toString());
            bw.newLine();

            for (int i = 0; i < snpNum; i++) {
                StringJoiner vcfLine = new StringJoiner("\t");
                // POS starts at 0 and equals the SNP index; the nine fixed columns plus one
                // genotype per individual match the header's column count.
                vcfLine.add("1").add(String.valueOf(i)).add(SNP_PREFIX + i).add("0").add("1").add(".").add(".").add("PR")
                        .add("GT");

                for (int j = 0; j < indNum; j++) {
                    // nextInt(0, ALLELES.length) yields only 0 or 1, which stays inside ALLELES; the
                    // '|' separator writes the genotype as phased.
                    int allele1 = ThreadLocalRandom.current().nextInt(0, ALLELES.length);
                    int allele2 = ThreadLocalRandom.current().nextInt(0, ALLELES.length);
                    vcfLine.add(ALLELES[allele1] + "|" + ALLELES[allele2]);
                }
                bw.write(vcfLine.toString());
                bw.newLine();
            }

            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }

        /* generate sample file. */
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(sampleFileName));

            for (int i = 0; i < indNum; i++) {
                // generate the population tag for each individual.
                // note: arg: 0 <= randomNum < popNum
                int randomNum = ThreadLocalRandom.current().nextInt(0, popNum);
                // nextInt(0, popNum) throws IllegalArgumentException when popNum is 0 or less, so
                // popNum must be at least 1 whenever indNum is above 0.
                bw.write(IND_PREFIX + i + "\t" + POP_PREFIX + randomNum);
                bw.newLine();
            }

            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }

        /* generate time file. */
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(timeFileName));

            // generate the time between all populations.
            for (int i = 0; i < popNum; i++) {
                // Starting j at i + 1 writes each unordered pair once and never pairs a population
                // with itself, so popNum 3 gives 3 lines (pop0-pop1, pop0-pop2, pop1-pop2),
                // popNum*(popNum-1)/2 in general.
                for (int j = i + 1; j < popNum; j++) {
                    bw.write(POP_PREFIX + i + "\t" + POP_PREFIX + j + "\t" + TIME);
                    bw.newLine();
                }
            }

            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }

        return written;
    }
}
