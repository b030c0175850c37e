/*
 * Tests drive dbcontrol's jni_ncs_* calls against a local endpoint as user alice and check the
 * returned codes, where 0 means success and nonzero codes mark each refusal. JUnit builds a fresh
 * dbcontrol for every test, and end() uninits it afterwards so no session carries over.
 */
package com.galvedor.dbcontrol;

import static org.junit.jupiter.api.Assertions.*;

import com.galvedor.dbcontrol.struct.TICKET_INFO;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.Arrays;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class dbcontrolTest {
    dbcontrol db = new dbcontrol();

    @AfterEach
    void end() {
        // Runs even when a test never called init, so its result is ignored; it may be 2 there.
        db.jni_ncs_uninit();
    }

    long init(String userName, String pwd) {
        return db.jni_ncs_init("127.0.0.1", (short) 9000, userName, pwd);
    }

    TICKET_INFO login() {
        TICKET_INFO ticket = new TICKET_INFO();
        // Both init and login must return 0, so callers always start from a valid ticket.
        assertEquals(0, init("alice", "secret"));
        assertEquals(0, db.jni_ncs_auth_login(ticket));
        return ticket;
    }

    @Test
    void mainPrintsHelloWorld() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        // The output must be exactly "Hello World" with no trailing newline.
        dbcontrol.main(null);
        System.setOut(out);
        assertEquals("Hello World", printed.toString());
    }

    @Test
    void initThenUninit() {
        assertEquals(0, init("alice", "secret"));
        assertEquals(0, db.jni_ncs_uninit());
        // A second uninit returns 2, the same code as calling login before any init.
        assertEquals(2, db.jni_ncs_uninit());
    }

    @Test
    void loginGivesTicketThatVerifies() {
        TICKET_INFO ticket = login();
        assertEquals("alice-1", ticket.SN);
        assertEquals(0, db.jni_ncs_verify_ticket(ticket));
    }

    @Test
    void renewGivesAnotherTicketThatVerifies() {
        TICKET_INFO renewed = new TICKET_INFO();
        assertEquals(0, db.jni_ncs_get_new_ticket(login(), renewed));
        // Serials count up per user: login gives alice-1 and the renewal gives alice-2.
        assertEquals("alice-2", renewed.SN);
        assertEquals(0, db.jni_ncs_verify_ticket(renewed));
    }

    @Test
    void callsBeforeInitAndBadParametersAreRefused() {
        assertEquals(2, db.jni_ncs_auth_login(new TICKET_INFO()));
        assertEquals(3, init("", "secret"));
        // A 17-character password is refused with 3, like the empty user name.
        assertEquals(3, init("alice", "12345678901234567"));
    }

    @Test
    void ticketChangedAfterSigningIsRefused() {
        TICKET_INFO ticket = login();
        // Changing end_time after signing makes both verify and make_hash return 1.
        ticket.end_time++;
        assertEquals(1, db.jni_ncs_verify_ticket(ticket));
        assertEquals(1, db.jni_ncs_make_hash(ticket, new byte[32], 5));
    }

    @Test
    void hashIsSha256OfTheData() throws Exception {
        TICKET_INFO ticket = login();
        // The buffer is "hello" zero-padded to 32 bytes; make_hash reads the first 5 bytes and
        // writes the 32-byte digest back over it.
        byte[] data = Arrays.copyOf("hello".getBytes(), 32);
        assertEquals(0, db.jni_ncs_make_hash(ticket, data, 5));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("hello".getBytes()), data);
        // A length of 16385 is refused with 3.
        assertEquals(3, db.jni_ncs_make_hash(ticket, new byte[16385], 16385));
    }
}
