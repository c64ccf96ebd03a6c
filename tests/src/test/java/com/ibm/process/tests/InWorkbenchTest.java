/*
 * Runs the workbench as a child process and turns the result file it leaves into JUnit results.
 * All of the work happens in the Runner constructor, so the workbench starts once, when JUnit
 * builds the runner, and getDescription already lists every test. Each result line holds a class,
 * a method, a status and a trace, with every field but the status URL-encoded. If no line reads
 * "end", a synthetic failing "workbench" test carries the tail of the log. run then replays the
 * stored results in file order.
 */
package com.ibm.process.tests;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;

/**
 * Starts the workbench with ../start.sh, this module's target/classes as the fragment com.ibm.process.tests, which
 * runs its *Test classes inside (user.home in target/run/home); reports each of them here. The workbench's
 * output goes to target/workbench.log; -Dworkbench.timeout (seconds, default 900) bounds the run.
 */
@RunWith(InWorkbenchTest.Runner.class)
public class InWorkbenchTest {

	public static class Runner extends org.junit.runner.Runner {
		private final Description suite;
		/**
		 * Keyed by test in file order; the value holds the raw status word and the decoded trace.
		 */
		private final Map<Description, String[]> results = new LinkedHashMap<>(); // status, trace

		public Runner(Class<?> outer) throws Exception {
			suite = Description.createSuiteDescription(outer);
			File dir = new File(System.getProperty("basedir", ".")).getAbsoluteFile(), target = new File(dir, "target");
			File run = new File(target, "run"), out = new File(target, "results.txt"), log = new File(target, "workbench.log");
			if (run.exists())
				try (var files = Files.walk(run.toPath())) {
					// Reverse order deletes entries before their directories, because File.delete
					// cannot remove a non-empty directory.
					files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
				}
			// Removes an old result file so that a run which writes none is not judged by the
			// previous one.
			out.delete();
			ProcessBuilder pb = new ProcessBuilder("bash", new File(dir, "../start.sh").getPath(),
					"-vmargs", "-Dprocess.tests.result=" + out, "-Duser.home=" + new File(run, "home"));
			pb.environment().put("RUN_DIR", run.getPath());
			pb.environment().put("EXTRA_BUNDLES", "reference:file:" + new File(target, "classes") + "/");
			Process p = pb.redirectErrorStream(true).redirectOutput(log).start();
			// On timeout the descendants are killed first, while the bash process still links to
			// them.
			if (!p.waitFor(Long.getLong("workbench.timeout", 900), TimeUnit.SECONDS)) {
				p.descendants().forEach(ProcessHandle::destroyForcibly);
				p.destroyForcibly();
			}
			// With no result file there are no tests, and the missing "end" line below reports the
			// failure.
			List<String> lines = out.exists() ? Files.readAllLines(out.toPath()) : new ArrayList<>();
			Map<String, Description> classes = new LinkedHashMap<>();
			for (String line : lines) {
				// A limit of -1 keeps trailing empty fields, so "a.B m pass " splits into four
				// fields with an empty trace. Shorter lines such as "end" are skipped.
				String[] f = line.split(" ", -1);
				if (f.length < 4)
					continue;
				String cls = dec(f[0]);
				Description test = Description.createTestDescription(cls, dec(f[1]));
				// Creates one suite per class when that class's first test appears, so suites keep
				// first-seen order.
				classes.computeIfAbsent(cls, c -> {
					Description d = Description.createSuiteDescription(c);
					suite.addChild(d);
					return d;
				}).addChild(test);
				results.put(test, new String[] { f[2], dec(f[3]) });
			}
			// "end" must be a whole line; without it the workbench crashed or timed out before
			// finishing.
			if (!lines.contains("end")) {
				Description d = Description.createTestDescription(outer, "workbench");
				suite.addChild(d);
				List<String> all = Files.readAllLines(log.toPath());
				// Math.max keeps short logs whole: a 10-line log gives subList(0, 10).
				results.put(d, new String[] { "fail", "the workbench ended before its tests did; end of " + log + ":\n"
						+ String.join("\n", all.subList(Math.max(0, all.size() - 40), all.size())) });
			}
		}

		public Description getDescription() {
			return suite;
		}

		public void run(RunNotifier notifier) {
			// Any status other than "skip" or "fail" is reported as a pass, started and finished
			// with no failure.
			results.forEach((test, r) -> {
				if (r[0].equals("skip")) {
					notifier.fireTestIgnored(test);
					return;
				}
				notifier.fireTestStarted(test);
				if (r[0].equals("fail"))
					notifier.fireTestFailure(new Failure(test, new InnerFailure(r[1])));
				notifier.fireTestFinished(test);
			});
		}

		/**
		 * Decoding turns "+" into a space and %XX sequences into UTF-8 characters, so the encoded
		 * fields never contain the space used as separator.
		 */
		private static String dec(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
	}

	/** A failure inside the workbench: its message is the inner trace. */
	static class InnerFailure extends AssertionError {
		/**
		 * The empty stack trace means reports show only the inner trace carried in the message,
		 * not this runner's frames.
		 */
		InnerFailure(String trace) {
			super(trace);
			setStackTrace(new StackTraceElement[0]);
		}
	}
}
