package com.jallador.m2active.client.custom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.ByteBufferCursor;
import unnamed.CodedInputStream;
import unnamed.ItemList;
import unnamed.Record;
import unnamed.ResponseHandler;
import unnamed.SocketConnectionManager;

/**
 * This class is used to fetch a snapshot of the current timing feed
 * state. Once the fetch is complete, the feed changes to the initialized state
 * where incoming messages are handled as they arrive from the feed.
 */

class LiveTimingFeed$LiveTimingSnapshotFetcher implements ResponseHandler {
    private ByteArrayOutputStream snapshotBuffer;
    private ByteBufferCursor pendingRequest;
    private final LiveTimingFeed feed;

    public void onDisconnected(String connectionId) {
        if (LiveTimingFeed.getConnectionState(feed) != 1)
            return;
        try {
            ItemList snapshot = ItemList.parseFrom
                                (CodedInputStream.newInstance(snapshotBuffer.toByteArray()));
            for (int i = 0, count = snapshot.size(); i < count; i++) {
                Record msg = snapshot.get(i);
                LiveTimingFeed.handleMessage(feed, msg);
            }
            synchronized (LiveTimingFeed.getLock(feed)) {
                for (; LiveTimingFeed.getPendingMessages(feed).size() > 0;) {
                    Record pendingMessage = (Record) LiveTimingFeed.getPendingMessages(feed).elementAt(0);
                    LiveTimingFeed.handleMessage(feed, pendingMessage);
                    LiveTimingFeed.getPendingMessages(feed).removeElementAt(0);
                }

                LiveTimingFeed.setConnectionState(feed, 2);
            }

        } catch (IOException e) {
            e.printStackTrace();
            onUnavailable(connectionId);
        }
    }

    public void onConnected(String connectionId) {
        if (LiveTimingFeed.getConnectionState(feed) != 1)
            return;
        snapshotBuffer = new ByteArrayOutputStream();
        byte[] msg = new byte[] {
                    (byte)(255 & LiveTimingFeed.getSessionId() >> 24),
                    (byte)(255 & LiveTimingFeed.getSessionId() >> 16),
                    (byte)(255 & LiveTimingFeed.getSessionId() >> 8),
                    (byte)(255 & LiveTimingFeed.getSessionId())
                };
        SocketConnectionManager.getInstance().send("ltf-snapshot", msg);
    }

    public void onUnavailable(String connectionId) {
        if (LiveTimingFeed.getConnectionState(feed) != 1)
            return;
        LiveTimingFeed.runCallback(feed, LiveTimingFeed.getFeedUnavailableCallback(feed));
    }

    public void onReconnect() {
        if (LiveTimingFeed.getConnectionState(feed) != 1)
            return;
        LiveTimingFeed.connectSession(feed, LiveTimingFeed.getSessionId());
    }

    public void onMessage(String connectionId) {
        try {
            snapshotBuffer.write(pendingRequest.buffer);
        } catch (IOException e) {
            LiveTimingFeed.setConnectionState(feed, 0);
            e.printStackTrace();
        }
        pendingRequest = null;
    }

    public ByteBufferCursor getPendingRequest(int length) {
        if (pendingRequest == null)
            pendingRequest = new ByteBufferCursor(length);
        return pendingRequest;
    }

    LiveTimingFeed$LiveTimingSnapshotFetcher(LiveTimingFeed feed) {
        this.feed = feed;
    }

}
