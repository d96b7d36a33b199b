/*
 * Part of the stand-in for the app's SOAP service: writes the one-page PDF e-card that GetLicECard
 * and SendECardOnMail hand out (a framed text page in Helvetica, with a correct xref table).
 */
package stubservice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ECardPdf {
    private ECardPdf() {
    }

    /** A card-sized page with the title in bold and one line per entry of lines. */
    static byte[] write(String title, String[] lines) {
        StringBuilder text = new StringBuilder("0.1 0.35 0.55 RG 2 w 12 12 396 236 re S\n")
                .append("BT /F2 16 Tf 24 220 Td (").append(literal(title)).append(") Tj ET\n");
        int y = 192;
        for (String line : lines) {
            text.append("BT /F1 10 Tf 24 ").append(y).append(" Td (").append(literal(line)).append(") Tj ET\n");
            y -= 18;
        }
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);

        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 260] "
                + "/Resources << /Font << /F1 4 0 R /F2 5 0 R >> >> /Contents 6 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1)
                + "endstream");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        append(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            append(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        append(out, table.toString());
        return out.toByteArray();
    }

    private static void append(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    /** A PDF string literal body: backslash and parentheses escaped, other characters Latin-1 or '?'. */
    private static String literal(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') {
                out.append('\\').append(c);
            } else {
                out.append(c < 256 ? c : '?');
            }
        }
        return out.toString();
    }
}
