// Example: encodes the molfile named on the command line into an inline
// structure string, prints it, then prints the text decoded from that string.
import com.midevan.csinline.CSInline;

import java.nio.file.Files;
import java.nio.file.Path;

public class Example
{
    public static void main(String[] args) throws Exception
    {
        String molfile = Files.readString(Path.of(args[0]));
        String inlineStruct = CSInline.csEncodeChimeString(molfile);
        System.out.println(inlineStruct);
        System.out.print(CSInline.csDecodeChimeString(inlineStruct));
    }
}
