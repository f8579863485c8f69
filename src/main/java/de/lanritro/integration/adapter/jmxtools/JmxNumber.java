/*
 * Holds one integer checkpoint value for JMX, along with the time the checkpoint was last passed,
 * and can optionally keep the value in PersistentState. The constructor takes its starting value
 * from the store when one is there, and otherwise from the given start value. setValue limits the
 * value to 0..899 and writes it back to the store. check() marks the current time. The age getters
 * measure from that mark, using -1 to mean "never checked".
 */
package de.lanritro.integration.adapter.jmxtools;

import de.lanritro.integration.server.persistentconfig.PersistentState;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.ObjectName;

public class JmxNumber
													implements JmxNumberMBean
{

	private final AtomicInteger value = new AtomicInteger();
	/**
	 * -1 is the "never checked" marker. getLastCheck and getAge return "" for it, and
	 * getAgeInMilliseconds returns -1 for it.
	 */
	private final AtomicLong time = new AtomicLong(-1);
	private final ObjectName name;
	private final Class<?> persistentType;
	private final String persistentKey;

	public JmxNumber(final ObjectName name,
					 final int startvalue,
					 final Class<?> persistentType)
	{
		this.name = name;
		this.persistentType = persistentType;
		// The canonical ObjectName is the key in PersistentState, so each bean name has its own
		// stored value.
		this.persistentKey = name.getCanonicalName();
		int initialValue = startvalue;
		if (persistentType != null)
		{
			final String storedValue = PersistentState.of(persistentType).get(persistentKey);
			try
			{
				// If no value is stored, startvalue is kept. If the stored text cannot be parsed,
				// the exception is swallowed and startvalue is also kept.
				if (storedValue != null)
					initialValue = Integer.parseInt(storedValue);
			}
			catch (final Exception e)
			{
			}
		}
		this.value.set(initialValue);
	}

	@Override
	public int check()
	{
		// The time is stamped before the value is read, so each check counts as passing the
		// checkpoint even if the caller ignores the result.
		this.time.set(System.currentTimeMillis());
		return this.value.get();
	}

	@Override
	public int getValue()
	{
		return value.get();
	}

	@Override
	public void setValue(int value)
	{
		// Values are clamped to 0..899: -5 becomes 0 and 1000 becomes 899. The clamped number is
		// what gets stored.
		if (value < 0)
			value = 0;
		if (value >= 900)
			value = 899;
		this.value.set(value);
		if (this.persistentType != null)
		{
			PersistentState.of(persistentType).set(persistentKey, Integer.toString(value));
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

		// The age is split into h/m/s/ms. For example, 3723045 ms gives milli 45, sec 3, min 2 and
		// hour 1, which prints as "1h 2m 3s 45ms".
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
		// Once a larger unit is printed, every smaller one is printed too, even when it is zero.
		// For example, 3600500 ms prints as "1h 0m 0s 500ms", while 5000 ms prints as "5s 0ms".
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
		ManagementFactory.getPlatformMBeanServer().unregisterMBean(name);
	}
}
