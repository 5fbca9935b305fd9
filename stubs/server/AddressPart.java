// Part of the stand-in of the app's servers (see StandIn): the public-IP lookup of the network
// test page (NetworkStateUtils asks icanhazip.com and api.ipify.org, which talrenor.server
// points here): a GET of "/" answers, as plain text, the address the request came from.
package server;

final class AddressPart {
    private AddressPart() {
    }

    static void register(StandIn server) {
        // "/" is every path's prefix: only "/" itself is answered, the rest stays unknown.
        server.route("/", request -> request.path.equals("/") && request.method.equals("GET") ? Reply.text(request.remote + "\n") : null);
    }
}
