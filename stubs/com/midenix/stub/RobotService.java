package com.midenix.stub;

import com.sun.net.httpserver.HttpExchange;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the assistant's SOAP web service (getAction, forceCloseAction): the question in
 * arg0 is matched against the rules of stubs/robot-rules.txt, in order; the first rule whose
 * pattern matches gives the reply's JSON, with $q the question, $1.. the pattern's groups, $p1..
 * the groups with their Chinese characters as pinyin syllables (as the service names a contact) and
 * $today the date.
 */
final class RobotService {

    static final File RULES = new File("stubs/robot-rules.txt");

    private RobotService() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String result = "";
        if (request.contains("getAction")) {
            Matcher arg = Pattern.compile("<arg0>(.*?)</arg0>", Pattern.DOTALL).matcher(request);
            result = answer(arg.find() ? unescape(arg.group(1)) : "");
        }
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns2:getActionResponse xmlns:ns2=\"http://api.robot.example/\"><return>"
                + result.replace("&", "&amp;").replace("<", "&lt;")
                + "</return></ns2:getActionResponse></soap:Body></soap:Envelope>";
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        StubServer.reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON of the first rule that matches the question. */
    static String answer(String question) throws IOException {
        for (String line : Files.readAllLines(RULES.toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] rule = line.split("\t+", 2);
            Matcher m = Pattern.compile(rule[0]).matcher(question);
            if (m.find()) {
                String json = rule[1].replace("$q", quote(question)).replace("$today", LocalDate.now().toString());
                for (int i = m.groupCount(); i > 0; i--) {
                    String group = m.group(i) == null ? "" : m.group(i);
                    json = json.replace("$p" + i, quote(pinyin(group))).replace("$" + i, quote(group));
                }
                return json;
            }
        }
        return "";
    }

    /**
     * Each Chinese character as its pinyin syllable, lower case, set apart by spaces ("王芳" is
     * "wang fang"); letters, digits and the rest stay as they are.
     */
    private static String pinyin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder out = new StringBuilder();
        boolean afterSyllable = false;
        for (char c : text.toCharArray()) {
            String[] syllables;
            try {
                syllables = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            boolean chinese = syllables != null && syllables.length > 0;
            if ((chinese || afterSyllable) && c != ' ' && out.length() > 0 && out.charAt(out.length() - 1) != ' ') {
                out.append(' ');
            }
            out.append(chinese ? syllables[0] : String.valueOf(c));
            afterSyllable = chinese;
        }
        return out.toString();
    }

    /** Text as the inside of a JSON string. */
    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String unescape(String xml) {
        return xml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
