package com.android.xlw.singledata.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.android.xlw.singledata.sdk.db.SessionDao;
import com.elbevo.giveitup3.tx.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import servers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TimeReportServiceTest {

    /** Runs one upload to its end; returns how many requests it sent. */
    private int upload() {
        // Counted before, so the result holds only this upload's requests.
        int before = StubServers.records().size();
        TimeReportService s = Robolectric.buildService(TimeReportService.class).create().get();
        // An upload ends when the service stops itself.
        new Host(false).until("upload done", () -> shadowOf(s).isStoppedBySelf());
        return StubServers.records().size() - before;
    }

    // Upload: with no rows it sends nothing; an errorNum other than 0 keeps the rows
    @Test
    public void uploadKeepsRowsOnAnErrorNum() throws Exception {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        SessionDao dao = SessionDao.getInstance(app);
        // With no rows, no request is sent.
        assertEquals(0, upload());
        dao.addSession("40", "1000", "1.0", "2024-01-01");
        try {
            // The stub collect server then answers with errorNum 1; the property is cleared in
            // finally so later uploads get 0.
            System.setProperty("stub.collect.errorNum", "1");
            assertEquals(1, upload());
            // A non-zero errorNum leaves the row in place.
            assertEquals(1, dao.getSessions().size());
        } finally {
            System.clearProperty("stub.collect.errorNum");
        }
    }
}
