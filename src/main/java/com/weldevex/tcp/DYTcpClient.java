package com.weldevex.tcp;

import com.weldevex.dylogger.DYLogger;
import com.weldevex.dyutils.threads.DYRunnable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Class to create Tcp Socket, for client use
 */
public class DYTcpClient
{
  private Socket            mSocket;

  private PrintWriter       mOutput;

  private BufferedReader    mInput;

  private boolean           mRun           = false;

  private DYTcpListenerITF  mListener;

  private boolean           mConnectionOpened;

  private StringBuilder     mMsg;

  /**
   * Constructor of the class
   */
  public DYTcpClient(DYTcpListenerITF listener)
  {
    mListener = listener;
    mConnectionOpened = false;
    mMsg = new StringBuilder();
  }

  /**
   * Checks only that the string has exactly four dot-separated parts; the parts are not checked as
   * numbers.
   */
  public static boolean validIP(String ip)
  {
    if (ip == null || ip.isEmpty())
      return false;

    String[] parts = ip.split( "\\." );
    return ( parts.length == 4 );
  }

  /**
   * Connect to the path and port using
   * @param server
   *          path to the server
   * @param port
   */
  public boolean connect(final String server, final int port)
  {
    boolean opened = false;
    try
    {
      // Host names are resolved first; addressToIP gives null when resolution fails.
      String ip = addressToIP(server);
      if (ip == null)
        throw new UnknownHostException(server);
      InetAddress serverAddr = InetAddress.getByName(ip);
      // A second connect while a connection is open does nothing and returns false.
      if (!mConnectionOpened)
      {
        //create a socket to make the connection with the server
        mSocket = new Socket(serverAddr, port);

        //send the message to the server
        mOutput = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream())), true);

        //receive the message which the server sends back
        mInput = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));

        DYLogger.d("TCP: Connected to ", serverAddr);
        // Listener hears connectionOpened before the reader thread starts, so it always precedes
        // any received message.
        setConnectionStatusAndReport(true);

        opened = true;
        //listen for the messages sent by the server on a separate thread
        Thread t = new Thread(new DYRunnable("DYTCPClient")
        {
          @Override
          public void onRun()
          {
            startListening();
          }
        });
        // connect returns once the thread is started; reading and the final close happen on that
        // thread.
        t.start();
      }

    }
    catch (Throwable e)
    {
      // Any failure, including an unresolvable host, is logged and reported as false.
      DYLogger.w("socket cant connect", e);
    }

    return opened;
  }

  private void setConnectionStatusAndReport(boolean b)
  {
    mConnectionOpened = b;
    if (mConnectionOpened)
      mListener.connectionOpened();
    else
      mListener.connectionClosed();

  }

  /**
   * Strings passing validIP are used unchanged; others are resolved through DNS, giving null on an
   * unknown host.
   */
  private String addressToIP(String address)
  {
    String ip = address;
    if (!validIP(address))
    {
      try
      {
        ip = InetAddress.getByName(address).getHostAddress();
      }
      catch (UnknownHostException e)
      {
        ip = null;
      }
    }

    return ip;
  }

  /**
   * Send the message entered by client to the server
   *
   * @param message
   *          text entered by client
   */
  public void sendMessage(final String message)
  {
    if (mOutput != null && !mOutput.checkError() && message != null)
    {
      // Each message is framed between start and end markers; the reader strips the same markers.
      String msgToSend = "<DY_MSG_START>" + message + "<DY_MSG_END>";
      mOutput.println(msgToSend);
      mOutput.flush();
      DYLogger.d("Sent Message: " + msgToSend);
    }
  }

  /**
   * Stop listening for incoming messages
   */
  public void stopClient()
  {
    DYLogger.d("Client stopped!");
    // Clears the flag tested by the outer listening loop and closes the socket so a blocked read ends.
    mRun = false;
    Socket socket = mSocket;
    if (socket != null)
    {
      try
      {
        socket.close();
      }
      catch (IOException e)
      {
        DYLogger.w("Can't close socket: ", e);
      }
    }
  }

  /**
   * A message counts as complete once both markers appear anywhere in the accumulated text.
   */
  private boolean msgComplete(String str)
  {
    return str.contains("<DY_MSG_START>") && str.contains("<DY_MSG_END>");
  }

  /**
   * Listen for incoming messages in a thread
   */
  public void startListening()
  {
    mRun = true;
    int bytesRead;
    try
    {
      while (mRun)
      {
        // Reads up to 131072 chars per call; a framed message may span several reads and is
        // collected in mMsg.
        char[] msgBuffer = new char[131072];
        while ((bytesRead = mInput.read(msgBuffer)) != -1)
        {
          String s = new String(msgBuffer, 0, bytesRead);
          // With no listener, received data is dropped rather than buffered.
          if (mListener != null)
          {
            mMsg.append(s);
            s = mMsg.toString();
            while (msgComplete(s))
            {
              // Messages are delivered one at a time up to the first end marker; the rest stays in
              // mMsg for the next message.
              int end = s.indexOf("<DY_MSG_END>") + "<DY_MSG_END>".length();
              String msg = s.substring(0, end).replace("<DY_MSG_START>", "").replace("<DY_MSG_END>", "");
              mMsg = new StringBuilder(s.substring(end));
              s = mMsg.toString();
              mListener.callbackMessageReceiver(msg);
            }

          }
        }
        // end of stream, the server closed the connection
        mRun = false;
      }
    }
    catch (Throwable e)
    {
      DYLogger.w("Error: ", e);
    }
    finally
    {
      //the socket must be closed. It is not possible to reconnect to this socket
      // after it is closed, which means a new socket instance has to be created.
      mOutput.flush();
      mOutput.close();
      try
      {
        closeSocket();
      }
      catch (Throwable e)
      {
        DYLogger.w("Can't close socket: ", e);
      }
      DYLogger.d("Socket Closed");
    }

  }

  /**
   * Closes the reader, then the socket, then reports the connection as closed to the listener.
   */
  private void closeSocket() throws IOException
  {
    mInput.close();
    mSocket.close();
    setConnectionStatusAndReport(false);
  }

}
