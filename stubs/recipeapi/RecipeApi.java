// Stand-in for the recipe API, an outside server that isn't here: a small working copy on the
// JDK's HTTP server, bound to localhost, serving the recipes in stubs/recipes.
// Run from the project's folder: java stubs/recipeapi/RecipeApi.java 8765
//   /search?key=WORD  the recipes whose name holds WORD, case aside, each with its url
//   /NAME.json        a recipe's detail; /NAME.png its picture
// The addresses it answers with point back at itself ({base} in the data files).
package recipeapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeApi {

	static final File DATA = new File("stubs/recipes");
	static final Pattern NAME = Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"");

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost",
				Integer.parseInt(args[0])), 0);
		server.createContext("/", RecipeApi::answer);
		server.start();
	}

	static void answer(HttpExchange exchange) throws IOException {
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		URI uri = exchange.getRequestURI();
		File file = new File(DATA, uri.getPath());
		byte[] body;
		if (uri.getPath().equals("/search")) {
			String key = uri.getQuery().replaceFirst("^key=", "").toLowerCase();
			StringJoiner found = new StringJoiner(",", "[", "]");
			String[] names = DATA.list();
			Arrays.sort(names);
			for (String name : names) {
				if (!name.endsWith(".json"))
					continue;
				String recipe = read(new File(DATA, name), base);
				Matcher matcher = NAME.matcher(recipe);
				if (matcher.find() && matcher.group(1).toLowerCase().contains(key))
					found.add("{\"url\":\"" + base + name + "\","
							+ recipe.substring(recipe.indexOf('{') + 1));
			}
			body = found.toString().getBytes(StandardCharsets.UTF_8);
		} else if (file.isFile()) {
			body = file.getName().endsWith(".json") ? read(file, base).getBytes(
					StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static String read(File file, String base) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
				.replace("{base}", base);
	}
}
