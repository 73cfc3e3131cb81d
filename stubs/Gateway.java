// Stand-in for the app's server, which is not available: a small HTTP/1.1 gateway on 127.0.0.1.
// For each POST it reads the 10-byte header (bytes 0-3 row id, 4-7 body length, 8 mode, 9 kind)
// and the body, prints "id kind body" on a line, and answers 200 with a reply of the same header
// (same id and type, empty body). Connections stay open for further requests.
// Run: java stubs/Gateway.java [port]   (port 8080 when none is given)

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class Gateway {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("gateway listening on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    private static void serve(Socket socket) {
        try (socket) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            for (String line = readLine(in); line != null; line = readLine(in)) {
                int length = 0;
                for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
                    if (header.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(header.substring(15).trim());
                    }
                }
                byte[] request = new byte[length];
                in.readFully(request);
                if (!line.startsWith("POST ") || length < 10) {
                    out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    continue;
                }
                ByteBuffer head = ByteBuffer.wrap(request);
                int id = head.getInt(0);
                int bodyLength = Math.min(head.getInt(4), length - 10);
                String body = new String(request, 10, bodyLength, StandardCharsets.UTF_8);
                System.out.println(id + " " + request[9] + " " + body);

                byte[] reply = ByteBuffer.allocate(10).putInt(id).putInt(0).put(request[8]).put(request[9]).array();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                        + reply.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // The client went away.
        }
    }

    // One CRLF-terminated line, or null at the end of the stream.
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.size() > 0 ? line.toString(StandardCharsets.US_ASCII) : null;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.US_ASCII);
    }
}
