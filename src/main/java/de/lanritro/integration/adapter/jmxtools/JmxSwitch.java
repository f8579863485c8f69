/*
 * Holds one boolean checkpoint flag for JMX, along with the time it was last passed, and can
 * optionally persist the flag in PersistentState under the canonical ObjectName. The constructor
 * prefers a stored flag over startvalue. setValue writes through to the store without changing the
 * value. check() stamps the time, and the age getters measure from that stamp, with -1 meaning
 * "never checked".
 */
package de.lanritro.integration.adapter.jmxtools;

import de.lanritro.integration.server.persistentconfig.PersistentState;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.ObjectName;

public class JmxSwitch
												implements JmxSwitchMBean
{

	private final AtomicBoolean value = new AtomicBoolean();
	/**
	 * -1 means "never checked". The text getters return "" for it and getAgeInMilliseconds returns
	 * -1.
	 */
	private final AtomicLong time = new AtomicLong(-1);
	private final ObjectName name;
	private final Class<?> persistentType;
	private final String persistentKey;

	public JmxSwitch(final ObjectName name,
					 final boolean startvalue,
					 final Class<?> persistentType)
	{
		this.name = name;
		this.persistentType = persistentType;
		this.persistentKey = name.getCanonicalName();

		boolean initialValue = startvalue;
		if (persistentType != null)
		{
			final String storedValue = PersistentState.of(persistentType).get(persistentKey);
			// Boolean.parseBoolean never throws: any stored text other than "true" (case ignored)
			// gives false.
			if (storedValue != null)
				initialValue = Boolean.parseBoolean(storedValue);
		}

		this.value.set(initialValue);
	}

	@Override
	public boolean check()
	{
		this.time.set(System.currentTimeMillis());
		return this.value.get();
	}

	@Override
	public boolean getValue()
	{
		return value.get();
	}

	@Override
	public void setValue(final boolean value)
	{
		// The store receives "true" or "false", which the constructor reads back on the next
		// creation under the same name.
		this.value.set(value);
		if (this.persistentType != null)
		{
			PersistentState.of(persistentType).set(persistentKey, Boolean.toString(value));
		}

	}

	@Override
	public String getLastCheck()
	{
		if (time.get() == -1)
		{
			return "";
		}
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
		return sdf.format(new Date(time.get()));
	}

	@Override
	public long getLastCheckInMilliseconds()
	{
		return time.get();
	}

	@Override
	public String getAge()
	{
		long age = getAgeInMilliseconds();
		if (age == -1)
		{
			return "";
		}
		final StringBuilder sb = new StringBuilder(50);

		// Same breakdown as in JmxNumber: 61000 ms gives milli 0, sec 1, min 1 and hour 0, which
		// prints as "1m 1s 0ms".
		final long milli = age % 1000;
		age = age / 1000;
		final long sec = age % 60;
		age = age / 60;
		final long min = age % 60;
		age = age / 60;
		final long hour = age;

		boolean out = false;

		if (hour > 0)
		{
			sb.append(hour).append("h ");
			out = true;
		}
		if ((min > 0) || out)
		{
			sb.append(min).append("m ");
			out = true;
		}

		if ((sec > 0) || out)
		{
			sb.append(sec).append("s ");
			out = true;
		}

		sb.append(milli).append("ms");

		return sb.toString();
	}

	@Override
	public long getAgeInMilliseconds()
	{
		final long lastCheck = time.get();
		if (lastCheck == -1)
		{
			return -1;
		}
		else
		{
			return System.currentTimeMillis() - lastCheck;
		}
	}

	@Override
	public boolean isPersistent()
	{
		return this.persistentType != null;
	}
	
	@Override
	public void unregister()
					throws InstanceNotFoundException,
					MBeanRegistrationException
	{
		// Removes whatever is registered under this bean's name on the platform server. Nothing is
		// deleted from PersistentState.
		ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
	}
}
