/*
 * Stand-in for the Google Talk chat server (XMPP), which can't be had here. It is not that server:
 * it does only what the app's Smack 3.2.1 client needs, for the domain gmail.com on 127.0.0.1:5222:
 * stream header and features (SASL PLAIN, no TLS), PLAIN login checked against the accounts given,
 * stream restart, resource bind, session, an empty roster, presence accepted, and each chat message
 * routed to the sessions of its "to" bare address with "from" set to the sender's full address.
 *
 * Run: java stubs/ChatServerStandIn.java name@gmail.com=password [more accounts...]
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatServerStandIn {
	static final String DOMAIN = "gmail.com";
	static final Map<String, String> accounts = new HashMap<>();
	static final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		for (String account : args) {
			int eq = account.indexOf('=');
			accounts.put(account.substring(0, eq).toLowerCase(), account.substring(eq + 1));
		}
		try (ServerSocket server = new ServerSocket(5222, 50, InetAddress.getByName("127.0.0.1"))) {
			System.out.println("chat stand-in listening on 127.0.0.1:5222");
			while (true) {
				Socket socket = server.accept();
				new Thread(new Session(socket)).start();
			}
		}
	}

	static String attribute(String stanza, String name) {
		String startTag = stanza.substring(0, stanza.indexOf('>') + 1);
		Matcher m = Pattern.compile("\\s" + name + "=[\"']([^\"']*)[\"']").matcher(startTag);
		return m.find() ? m.group(1) : null;
	}

	static String bare(String address) {
		int slash = address.indexOf('/');
		return (slash < 0 ? address : address.substring(0, slash)).toLowerCase();
	}

	static class Session implements Runnable {
		final Socket socket;
		final BufferedReader in;
		final OutputStream out;
		String user;
		String fullAddress;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			this.in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			this.out = socket.getOutputStream();
		}

		synchronized void send(String xml) throws IOException {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		public void run() {
			try {
				for (String item; (item = next()) != null;) {
					if (item.startsWith("<stream:stream")) {
						send("<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
								+ " xmlns:stream='http://etherx.jabber.org/streams' id='" + Integer.toHexString(hashCode())
								+ "' from='" + DOMAIN + "' version='1.0'><stream:features>"
								+ (user == null
										? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
										: "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>")
								+ "</stream:features>");
					} else if (item.startsWith("</stream:stream")) {
						break;
					} else if (item.startsWith("<auth")) {
						authenticate(item);
					} else if (item.startsWith("<iq")) {
						answer(item);
					} else if (item.startsWith("<message") && fullAddress != null) {
						route(item);
					}
				}
				send("</stream:stream>");
			} catch (IOException e) {
				// the client went away
			} finally {
				List<Session> mine = user == null ? null : sessions.get(user);
				if (mine != null) {
					mine.remove(this);
				}
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
			}
		}

		void authenticate(String auth) throws IOException {
			String payload = auth.substring(auth.indexOf('>') + 1, auth.lastIndexOf('<')).trim();
			String[] parts = new String(Base64.getDecoder().decode(payload), StandardCharsets.UTF_8).split("\0", -1);
			String name = parts.length == 3 ? parts[1].toLowerCase() : "";
			if (!name.contains("@")) {
				name = name + "@" + DOMAIN;
			}
			// The authorization identity in parts[0] is never checked, unlike a real XMPP server,
			// which must confirm that the logged-in account may act as that identity.
			if (parts.length == 3 && parts[2].equals(accounts.get(name))) {
				user = name;
				send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
			} else {
				send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
			}
		}

		void answer(String iq) throws IOException {
			// An iq this stub does not recognise gets no reply, whereas an XMPP server must answer
			// every get or set iq with a result or an error.
			String id = attribute(iq, "id");
			String head = "<iq type='result' id='" + id + "'>";
			if (user != null && iq.contains("urn:ietf:params:xml:ns:xmpp-bind")) {
				Matcher resource = Pattern.compile("<resource>([^<]*)</resource>").matcher(iq);
				// Without a requested resource every session gets the same fixed resource, where a
				// real server generates a unique one for each.
				fullAddress = user + "/" + (resource.find() ? resource.group(1) : "Smack");
				sessions.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(this);
				send(head + "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + fullAddress + "</jid></bind></iq>");
			} else if (iq.contains("urn:ietf:params:xml:ns:xmpp-session")) {
				send(head + "</iq>");
			} else if (iq.contains("jabber:iq:roster") && "get".equals(attribute(iq, "type"))) {
				send(head + "<query xmlns='jabber:iq:roster'/></iq>");
			}
		}

		void route(String message) throws IOException {
			String to = attribute(message, "to");
			if (to == null) {
				return;
			}
			String stanza = message.replaceFirst("\\sfrom=[\"'][^\"']*[\"']", "")
					.replaceFirst("^<message", "<message from='" + fullAddress + "'");
			// Routing uses only the bare address, so a message sent to one full address reaches
			// every session of that account. A message for an account with no session is dropped,
			// where a real server would store it or return an error.
			for (Session peer : sessions.getOrDefault(bare(to), List.of())) {
				peer.send(stanza);
			}
		}

		/** Reads the next top-level item: a stream tag or one whole stanza; null at the end. */
		String next() throws IOException {
			StringBuilder stanza = new StringBuilder();
			int depth = 0;
			while (true) {
				int c = in.read();
				if (c < 0) {
					return null;
				}
				if (c != '<') {
					if (depth > 0) {
						stanza.append((char) c);
					}
					continue;
				}
				String tag = tag();
				if (tag.startsWith("<?")) {
					continue;
				}
				if (depth == 0 && (tag.startsWith("<stream:stream") || tag.startsWith("</stream:stream"))) {
					return tag;
				}
				stanza.append(tag);
				if (tag.startsWith("</")) {
					depth--;
				} else if (!tag.endsWith("/>")) {
					depth++;
				}
				if (depth == 0) {
					return stanza.toString();
				}
			}
		}

		/** Reads a tag after its '<', up to the '>' that ends it outside quotes. */
		String tag() throws IOException {
			StringBuilder tag = new StringBuilder("<");
			char quote = 0;
			while (true) {
				int c = in.read();
				if (c < 0) {
					throw new IOException("stream ended inside a tag");
				}
				tag.append((char) c);
				if (quote != 0) {
					if (c == quote) {
						quote = 0;
					}
				} else if (c == '"' || c == '\'') {
					quote = (char) c;
				} else if (c == '>') {
					return tag.toString();
				}
			}
		}
	}
}
