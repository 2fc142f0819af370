/*
 * Captcha paths of the stand-in server (see StandInServer): captcha/get makes a fresh challenge
 * (block puzzle, word click, math) as PNG images and prints its answer, so a run can give it;
 * captcha/check judges the answer. A passed token is good for one register (captcha_data).
 * The images need no fonts: the word-click "words" are colour names shown as coloured dots and
 * the math sum is drawn with a small pixel font.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class CaptchaRoutes {

    private static final Map<String, Object> ANSWERS = new ConcurrentHashMap<>();
    private static final Set<String> PASSED = ConcurrentHashMap.newKeySet();
    private static final Random RANDOM = new Random();
    private static final String[] WORDS = {"红", "绿", "蓝", "黄"};
    private static final Color[] COLORS = {Color.RED, new Color(0x22AA22), Color.BLUE, new Color(0xE8C000)};
    private static final String GLYPHS = "0123456789+-=?";
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111", "000010111010000", "000000111000000", "000111000111000", "111001011000010"};

    static void register() {
        StandInServer.route("captcha/get", r -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            JSONObject data = new JSONObject().put("token", token);
            BufferedImage bg = background(300, 150);
            String answer;
            if ("blockPuzzle".equals(r.get("captcha_type"))) {
                int x = 60 + RANDOM.nextInt(180), y = 10 + RANDOM.nextInt(90), size = 50;
                BufferedImage piece = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                piece.getGraphics().drawImage(bg.getSubimage(x, y, size, size), 0, 0, null);
                Graphics2D g = bg.createGraphics();
                g.setColor(new Color(0, 0, 0, 150));
                g.fillRect(x, y, size, size);
                ANSWERS.put(token, x);
                answer = "x=" + x;
                data.put("jigsaw_image", png(piece)).put("point", new JSONObject().put("y", y));
            } else if ("clickWord".equals(r.get("captcha_type"))) {
                List<Integer> colours = new ArrayList<>(List.of(0, 1, 2, 3));
                List<Integer> clicks = new ArrayList<>(List.of(0, 1, 2));
                Collections.shuffle(colours, RANDOM);
                Collections.shuffle(clicks, RANDOM);
                int[][] dots = new int[3][];
                Graphics2D g = bg.createGraphics();
                for (int i = 0; i < 3; i++) {
                    dots[i] = new int[]{30 + i * 90 + RANDOM.nextInt(50), 25 + RANDOM.nextInt(100)};
                    g.setColor(COLORS[colours.get(i)]);
                    g.fillOval(dots[i][0] - 15, dots[i][1] - 15, 30, 30);
                }
                JSONArray words = new JSONArray();
                List<int[]> inOrder = new ArrayList<>();
                StringBuilder text = new StringBuilder();
                for (int i : clicks) {
                    words.put(WORDS[colours.get(i)]);
                    inOrder.add(dots[i]);
                    text.append(WORDS[colours.get(i)]).append("(").append(dots[i][0]).append(",").append(dots[i][1]).append(") ");
                }
                ANSWERS.put(token, inOrder);
                answer = text.toString().trim();
                data.put("word_list", words);
            } else if ("math".equals(r.get("captcha_type"))) {
                int a = 1 + RANDOM.nextInt(20), b = 1 + RANDOM.nextInt(a);
                boolean plus = RANDOM.nextBoolean();
                bg = background(200, 50);
                draw(bg, a + (plus ? "+" : "-") + b + "=?");
                ANSWERS.put(token, plus ? a + b : a - b);
                answer = "answer " + (plus ? a + b : a - b);
            } else {
                return StandInServer.reply(false, "不支持的验证方式", null);
            }
            System.out.println("StandInServer captcha " + token + ": " + answer);
            return StandInServer.reply(true, "ok", data.put("original_image", png(bg)));
        });
        StandInServer.route("captcha/check", r -> {
            Object expected = ANSWERS.remove(r.get("token"));
            boolean ok = false;
            try {
                if (expected instanceof List) {
                    JSONArray points = new JSONArray(r.get("point_json"));
                    List<?> answer = (List<?>) expected;
                    ok = points.length() == answer.size();
                    for (int i = 0; ok && i < answer.size(); i++) {
                        int[] p = (int[]) answer.get(i);
                        ok = Math.hypot(points.getJSONObject(i).getInt("x") - p[0], points.getJSONObject(i).getInt("y") - p[1]) <= 18;
                    }
                } else if (expected != null && r.get("point_json").startsWith("{")) {
                    ok = Math.abs(new JSONObject(r.get("point_json")).getInt("x") - (Integer) expected) <= 4;
                } else if (expected != null) {
                    ok = String.valueOf(expected).equals(r.get("point_json").trim());
                }
            } catch (Exception e) {
                ok = false;
            }
            if (ok) {
                PASSED.add(r.get("token"));
            }
            return StandInServer.reply(ok, ok ? "验证通过" : "验证失败，请重试", new JSONObject().put("token", r.get("token")).put("result", ok));
        });
    }

    /** True once for register's captcha_data "token---answer" whose token passed captcha/check. */
    static boolean passed(String captchaData) {
        return PASSED.remove(captchaData.split("---")[0]);
    }

    private static BufferedImage background(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xDDE6EE));
        g.fillRect(0, 0, width, height);
        for (int i = 0; i < 12; i++) {
            g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
            g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
        }
        return image;
    }

    private static void draw(BufferedImage image, String text) {
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x333333));
        for (int c = 0; c < text.length(); c++) {
            String glyph = FONT[GLYPHS.indexOf(text.charAt(c))];
            for (int i = 0; i < 15; i++) {
                if (glyph.charAt(i) == '1') {
                    g.fillRect(10 + c * 24 + (i % 3) * 6, 10 + (i / 3) * 6, 6, 6);
                }
            }
        }
    }

    private static String png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
