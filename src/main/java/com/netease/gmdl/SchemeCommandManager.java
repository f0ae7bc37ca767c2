/*
 * Process-wide singleton that holds the launcher and client started flags and at most one pending
 * scheme command. handleSchemeCommand delivers the command to native code only after
 * setHasCallback(true), then clears it, so each command is sent at most once. A later
 * setSchemeCommand made before delivery replaces the earlier one.
 */
package com.netease.gmdl;

import com.netease.neox.NativeInterface;

public class SchemeCommandManager
{
	private static SchemeCommandManager m_instance = null;
	private Boolean m_launcher_started = false;
	private Boolean m_client_started = false;
	private String m_scheme_command = null;
	private boolean m_has_scheme_command_callback = false;

	protected SchemeCommandManager()
	{
	}

	/**
	 * Static synchronization ensures only one instance is created, even with concurrent first
	 * calls.
	 */
	public static synchronized SchemeCommandManager getInstance()
	{
		if(m_instance == null)
		{
			m_instance = new SchemeCommandManager();
		}
		return m_instance;
	}

	public synchronized Boolean isLauncherStarted()
	{
		return m_launcher_started;
	}
	public synchronized void setLauncherStarted()
	{
		m_launcher_started = true;
	}

	public synchronized Boolean isClientStarted()
	{
		return m_client_started;
	}
	public synchronized void setClientStarted()
	{
		m_client_started = true;
	}

	public synchronized void setHasCallback(Boolean has_callback)
	{
		m_has_scheme_command_callback = has_callback;
	}

	public synchronized void setSchemeCommand(String scheme_command)
	{
		m_scheme_command = scheme_command;
	}

	public synchronized void handleSchemeCommand()
	{
		// Does nothing when no callback is registered, leaving the command pending for a later
		// call.
		if(m_has_scheme_command_callback && m_scheme_command != null)
		{
			NativeInterface.NativeNotifySchemeCommand(m_scheme_command);
			m_scheme_command = null;
		}
	}
}
