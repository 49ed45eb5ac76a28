/*
 * Serves a fake aircraft on the loopback address. start binds both sockets, runs the HTTP handlers
 * on a cached thread pool, and loops over UDP on a daemon thread. stop sets the shared volatile
 * flag that ends every video loop and the UDP loop. It also closes the socket, so a receive that
 * is waiting throws and returns. Each datagram is copied into a list guarded by its own lock, so a
 * test thread can read it through received. Control datagrams are only printed and never flown.
 */
package device;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;
import javax.imageio.ImageIO;

/**
 * A STAND-IN for the aircraft, not the real device: a small program on 127.0.0.1 that speaks the
 * app's side of the link so the app can be run and tested without hardware.
 * <ul>
 * <li>HTTP: GET /video streams frames it draws itself (320x240 JPEG, about 10 a second), each a
 * 4-byte big-endian length and the image; GET /card lists the files of the card folder, one name a
 * line.</li>
 * <li>UDP: prints each control datagram decoded (8-byte flight frame, 5-byte rotate command) and
 * answers the datagram HANDSHAKE with VERSION:&lt;version&gt;.</li>
 * </ul>
 * Run: java stubs/device/DeviceStandIn.java [cardDir] [httpPort] [udpPort]
 */
public class DeviceStandIn {
    public static final String VERSION = "1.0.0-standin";
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private final HttpServer http;
    private final DatagramSocket udp;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<byte[]> received = new ArrayList<>();
    private final File cardDir;
    private volatile boolean stopped;

    private DeviceStandIn(int httpPort, int udpPort, File cardDir) throws IOException {
        this.cardDir = cardDir;
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, httpPort), 0);
        http.createContext("/video", this::video);
        http.createContext("/card", this::card);
        http.setExecutor(pool);
        udp = new DatagramSocket(new InetSocketAddress(LOOPBACK, udpPort));
    }

    /** Starts on 127.0.0.1; a port of 0 takes any free port. */
    public static DeviceStandIn start(int httpPort, int udpPort, File cardDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        DeviceStandIn d = new DeviceStandIn(httpPort, udpPort, cardDir);
        d.http.start();
        Thread t = new Thread(d::receive, "DeviceStandIn-udp");
        t.setDaemon(true);
        t.start();
        return d;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int udpPort() {
        return udp.getLocalPort();
    }

    public void stop() {
        stopped = true;
        udp.close();
        http.stop(0);
        pool.shutdownNow();
    }

    /** The datagrams received so far, in order. */
    public List<byte[]> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    private void video(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        try (DataOutputStream out = new DataOutputStream(ex.getResponseBody())) {
            for (int n = 0; !stopped; n++) {
                byte[] jpeg = frame(n);
                out.writeInt(jpeg.length);
                out.write(jpeg);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the client went away or the stand-in stops
        }
    }

    private void card(HttpExchange ex) throws IOException {
        StringBuilder sb = new StringBuilder();
        String[] names = cardDir == null ? null : cardDir.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) sb.append(name).append('\n');
        }
        byte[] body = sb.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** One 320x240 picture: a square moving across a sky, with the frame number. */
    static byte[] frame(int n) throws IOException {
        BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(70, 130, 200));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.ORANGE);
        g.fillRect((n * 8) % 280, 100, 40, 40);
        g.setColor(Color.WHITE);
        g.drawString("stand-in frame " + n, 10, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private void receive() {
        byte[] buf = new byte[1500];
        while (!stopped) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (IOException e) {
                return;
            }
            byte[] data = Arrays.copyOf(p.getData(), p.getLength());
            synchronized (received) {
                received.add(data);
            }
            System.out.println(decode(data));
            if ("HANDSHAKE".equals(new String(data, StandardCharsets.US_ASCII))) {
                byte[] reply = ("VERSION:" + VERSION).getBytes(StandardCharsets.US_ASCII);
                try {
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (IOException e) {
                    System.out.println("reply failed: " + e);
                }
            }
        }
    }

    static String decode(byte[] d) {
        if (d.length == 8 && (d[0] & 0xff) == 0x66 && (d[7] & 0xff) == 0x99) {
            int sum = (d[1] ^ d[2] ^ d[3] ^ d[4] ^ d[5]) & 0xff;
            return String.format("control aile=%d elev=%d throttle=%d yaw=%d flag=0x%02x checksum %s",
                    d[1] & 0xff, d[2] & 0xff, d[3] & 0xff, d[4] & 0xff, d[5] & 0xff,
                    sum == (d[6] & 0xff) ? "ok" : "bad");
        }
        if (Arrays.equals(d, new byte[]{0x55, 0x01, 0x02, 0x03, (byte) 0xCC})) {
            return "rotate";
        }
        if ("HANDSHAKE".equals(new String(d, StandardCharsets.US_ASCII))) {
            return "handshake, answering VERSION:" + VERSION;
        }
        StringBuilder sb = new StringBuilder("unknown datagram:");
        for (byte b : d) sb.append(String.format(" %02x", b & 0xff));
        return sb.toString();
    }

    public static void main(String[] args) throws IOException {
        File card = new File(args.length > 0 ? args[0] : ".");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int udpPort = args.length > 2 ? Integer.parseInt(args[2]) : 8090;
        DeviceStandIn d = start(httpPort, udpPort, card);
        System.out.println("Device stand-in (not the real aircraft) on 127.0.0.1: http " + d.httpPort()
                + " (/video, /card of " + card.getAbsolutePath() + "), udp " + d.udpPort());
    }
}
