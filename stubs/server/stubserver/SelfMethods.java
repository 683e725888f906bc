package stubserver;

/** The self-service methods of the club back-end: today's orders, check-in, the play's bills. */
class SelfMethods {
    static void register(StubServer s) {
        s.on("selfBill", p -> StubServer.ok(StubServer.page(s.rows("self_bills", "UserId", p.get("UserId")),
                p.get("PageIndex"), p.get("PageSize"))));
    }
}
