/*
 * Registers the configured username and password as a new account on the XMPP server and waits for
 * the reply asynchronously. run builds an in-band registration IQ, installs a listener matched to
 * that packet's ID, sends the packet and returns at once. When the reply arrives, the listener
 * removes itself and saves the username on success. It logs unexpected errors, and after any IQ
 * reply it calls XmppManager.runTask so the manager's next step runs.
 */
package com.ralrorix.framework.xmpp;

import android.util.Log;

import com.ralrorix.framework.core.AppPreference;

import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;

public class RegisterTask implements Runnable {
    private final static String TAG = RegisterTask.class.getSimpleName();

    private XmppManager xmppManager;

    public RegisterTask(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    @Override
    public void run() {
        Log.i(TAG, "RegisterTask is running...");

        Registration registration = new Registration();
        registration.setType(IQ.Type.SET);
        registration.setTo(XmppManager.getConnection().getServiceName());
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("username", xmppManager.getUsername());
        attributes.put("password", xmppManager.getPassword());
        registration.setAttributes(attributes);

        Log.d(TAG, "username=" + xmppManager.getUsername());

        // Matching both the packet ID and the IQ type lets only this request's reply through, not
        // other traffic on the shared connection.
        PacketFilter packetFilter = new AndFilter(new PacketIDFilter(registration.getPacketID()), new PacketTypeFilter(IQ.class));
        PacketListener packetListener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Log.d(TAG, "packetListener processPacket().....");
                Log.d(TAG, "packet=" + packet.toXML());

                if (packet instanceof IQ) {
                    // The reply to this request has come, so its listener goes.
                    XmppManager.getConnection().removePacketListener(this);
                    IQ response = (IQ) packet;
                    if (response.getType() == IQ.Type.RESULT) {
                        AppPreference.getInstance().putString("xmpp_username", xmppManager.getUsername());
                        Log.i(TAG, "User registered successfully");
                    } else if (response.getType() == IQ.Type.ERROR) {
                        // An error whose text contains "409" is passed over without logging; any
                        // other error is logged with its condition. Either way runTask follows.
                        if (!response.getError().toString().contains("409")) {
                            Log.e(TAG, "Unknown error while registering new user! " + response.getError().getCondition());
                        }
                    }

                    xmppManager.runTask();
                }
            }
        };

        // The listener is added before the send so that a fast reply always finds it in place. If
        // no reply ever comes, runTask is never called from here.
        XmppManager.getConnection().addPacketListener(packetListener, packetFilter);
        XmppManager.getConnection().sendPacket(registration);
    }
}
