package com.android.xlw.singledata.sdk.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SessionDaoTest {

    // clear removes the rows the last read returned, not those added after it
    @Test
    public void clearKeepsRowsAddedAfterTheRead() {
        SessionDao dao = SessionDao.getInstance(RuntimeEnvironment.getApplication());
        dao.addSession("40", "1000", "1.0", "2024-01-01");
        dao.addSession("25", "2000", "1.0", "2024-01-02");
        List<Map<String, Object>> read = dao.getSessions();
        assertEquals("[{timeSpan=40, endTime=1000, appVersion=1.0, date=2024-01-01}, "
                + "{timeSpan=25, endTime=2000, appVersion=1.0, date=2024-01-02}]", read.toString());
        dao.addSession("7", "3000", "1.1", "2024-01-03");
        dao.clear();
        assertEquals("[{timeSpan=7, endTime=3000, appVersion=1.1, date=2024-01-03}]", dao.getSessions().toString());
        dao.clear();
        assertEquals(0, dao.getSessions().size());
    }
}
